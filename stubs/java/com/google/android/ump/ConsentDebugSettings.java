// Stand-in for Google's User Messaging Platform (not served here), written from AdmobHelper's
// calls: only the members it uses. With the EEA debug geography consent is REQUIRED and a form is
// available, and showing the form obtains consent; otherwise consent is NOT_REQUIRED, with no form.
// Answers come on the main looper.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    private final int mDebugGeography;

    private ConsentDebugSettings(int debugGeography) {
        mDebugGeography = debugGeography;
    }

    int getDebugGeography() {
        return mDebugGeography;
    }

    public static class Builder {
        private int mDebugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        /**
         * The library applies the debug geography only on test devices; here it always applies.
         */
        public Builder setDebugGeography(int debugGeography) {
            mDebugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(mDebugGeography);
        }
    }
}
