// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** An ad's size in dp; pixel sizes follow the context's density. */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidthInPixels(Context context) {
        // FULL_WIDTH gets no special case here and gives a negative width, while the library
        // measures it as the screen width.
        return Math.round(mWidth * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A banner as wide as asked (FULL_WIDTH: the screen), its height in proportion to a 320x50
     * banner, kept between 50 dp and the lesser of 90 dp and 15% of the screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = (int) (dm.widthPixels / dm.density);
        int screenHeight = (int) (dm.heightPixels / dm.density);
        int adWidth = width == FULL_WIDTH ? screenWidth : width;
        int maxHeight = Math.max(50, Math.min(90, screenHeight * 15 / 100));
        return new AdSize(adWidth, Math.max(50, Math.min(maxHeight, adWidth * 50 / 320)));
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
