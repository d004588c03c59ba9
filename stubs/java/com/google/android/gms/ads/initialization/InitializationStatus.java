// Stand-in for Google Mobile Ads (not served here; ad services are not rebuilt), written from
// AdmobHelper's calls: only the members it uses. See MobileAds for how loads are answered.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> mAdapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        mAdapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return mAdapterStatusMap;
    }
}
