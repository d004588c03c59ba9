// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;
    private final AdError mCause;

    /**
     * Takes no error domain, unlike the library's constructors.
     */
    public AdError(int code, String message, AdError cause) {
        mCode = code;
        mMessage = message;
        mCause = cause;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public AdError getCause() {
        return mCause;
    }
}
