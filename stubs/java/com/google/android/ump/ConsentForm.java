// Stand-in for Google's User Messaging Platform (not served here), written from AdmobHelper's
// calls: only the members it uses. With the EEA debug geography consent is REQUIRED and a form is
// available, and showing the form obtains consent; otherwise consent is NOT_REQUIRED, with no form.
// Answers come on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation mConsentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        mConsentInformation = consentInformation;
    }

    /** The user agrees: consent is obtained, then the form is dismissed without an error. */
    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Sets consent without showing anything, while the library displays the form and waits
            // for the user.
            mConsentInformation.obtainConsent();
            onDismissed.onConsentFormDismissed(null);
        });
    }
}
