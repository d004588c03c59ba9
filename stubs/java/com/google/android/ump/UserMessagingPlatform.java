// Stand-in for Google's User Messaging Platform (not served here), written from AdmobHelper's
// calls: only the members it uses. With the EEA debug geography consent is REQUIRED and a form is
// available, and showing the form obtains consent; otherwise consent is NOT_REQUIRED, with no form.
// Answers come on the main looper.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final ConsentInformation sConsentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return sConsentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sConsentInformation.isConsentFormAvailable())
                onSuccess.onConsentFormLoadSuccess(new ConsentForm(sConsentInformation));
            else
                onFailure.onConsentFormLoadFailure(new FormError("No available form."));
        });
    }
}
