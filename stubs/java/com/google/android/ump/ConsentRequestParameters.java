// Stand-in for Google's User Messaging Platform (not served here), written from AdmobHelper's
// calls: only the members it uses. With the EEA debug geography consent is REQUIRED and a form is
// available, and showing the form obtains consent; otherwise consent is NOT_REQUIRED, with no form.
// Answers come on the main looper.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final ConsentDebugSettings mDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        mDebugSettings = debugSettings;
    }

    boolean isDebugGeographyEea() {
        return mDebugSettings != null
                && mDebugSettings.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public static class Builder {
        private ConsentDebugSettings mDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            mDebugSettings = debugSettings;
            return this;
        }

        /**
         * Ignored; the library keeps the tag in the parameters.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mDebugSettings);
        }
    }
}
