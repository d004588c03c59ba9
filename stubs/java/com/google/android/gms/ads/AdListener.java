// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
