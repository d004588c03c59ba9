// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
