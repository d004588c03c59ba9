// Stand-in for Google's User Messaging Platform (not served here), written from AdmobHelper's
// calls: only the members it uses. With the EEA debug geography consent is REQUIRED and a form is
// available, and showing the form obtains consent; otherwise consent is NOT_REQUIRED, with no form.
// Answers come on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private int mConsentStatus = ConsentStatus.UNKNOWN;
    private boolean mFormAvailable;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Never calls onFailure and only reads the debug geography, while the library asks its
        // server and can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            mFormAvailable = params.isDebugGeographyEea();
            if (!mFormAvailable)
                mConsentStatus = ConsentStatus.NOT_REQUIRED;
            else if (mConsentStatus != ConsentStatus.OBTAINED)
                mConsentStatus = ConsentStatus.REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return mFormAvailable;
    }

    public int getConsentStatus() {
        return mConsentStatus;
    }

    void obtainConsent() {
        mConsentStatus = ConsentStatus.OBTAINED;
    }
}
