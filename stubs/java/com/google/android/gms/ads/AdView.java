// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view that measures at its ad size, as a loaded banner does; a load is answered on the
 * main looper as MobileAds is set to answer.
 */
public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mAdSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(mAdSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }

    /**
     * Checks neither the ad size nor the unit id (setAdUnitId drops it), while the library throws
     * IllegalStateException when either is unset.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed || mAdListener == null)
                return;
            LoadAdError error = MobileAds.loadError();
            if (error != null) {
                mAdListener.onAdFailedToLoad(error);
            } else {
                mAdListener.onAdLoaded();
                mAdListener.onAdImpression();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
