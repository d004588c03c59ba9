// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
