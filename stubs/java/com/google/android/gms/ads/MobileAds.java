// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Initialisation answers at once, with no adapters. Loads succeed unless a test has called
 * setLoadErrorForTesting with an error code (NO_LOAD_ERROR loads again).
 */
public class MobileAds {
    public static final int NO_LOAD_ERROR = -1;
    private static int sLoadErrorCode = NO_LOAD_ERROR;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener before initialize returns, while the library answers later, on the
        // main thread.
        listener.onInitializationComplete(new InitializationStatus(Collections.emptyMap()));
    }

    /** Test device ids only change which ads a device is served: nothing to keep here. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }

    public static void setLoadErrorForTesting(int errorCode) {
        sLoadErrorCode = errorCode;
    }

    static LoadAdError loadError() {
        if (sLoadErrorCode == NO_LOAD_ERROR)
            return null;
        String message = sLoadErrorCode == AdRequest.ERROR_CODE_NO_FILL ? "No fill." : "Ad failed to load.";
        return new LoadAdError(sLoadErrorCode, message, null, new ResponseInfo());
    }

    /** Answers a full-screen ad's load callback on the main looper with the ad or the load error. */
    public static <AdT> void answerLoad(AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadAdError error = loadError();
            if (error != null)
                callback.onAdFailedToLoad(error);
            else
                callback.onAdLoaded(ad);
        });
    }
}
