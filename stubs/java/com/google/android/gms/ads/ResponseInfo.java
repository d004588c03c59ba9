// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads;

public class ResponseInfo {
    /** The stand-in serves every ad itself, so it names itself as the adapter. */
    public String getMediationAdapterClassName() {
        return MobileAds.class.getName();
    }

    @Override
    public String toString() {
        return "ResponseInfo(" + getMediationAdapterClassName() + ")";
    }
}
