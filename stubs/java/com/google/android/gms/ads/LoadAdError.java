// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo mResponseInfo;

    /**
     * Takes no error domain, unlike the library's constructor.
     */
    public LoadAdError(int code, String message, AdError cause, ResponseInfo responseInfo) {
        super(code, message, cause);
        mResponseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + getCode() + ", " + getMessage() + ")";
    }
}
