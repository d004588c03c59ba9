// Stand-in for Google's User Messaging Platform (not served here), written from AdmobHelper's
// calls: only the members it uses. With the EEA debug geography consent is REQUIRED and a form is
// available, and showing the form obtains consent; otherwise consent is NOT_REQUIRED, with no form.
// Answers come on the main looper.
package com.google.android.ump;

public class FormError {
    private final String mMessage;

    public FormError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
