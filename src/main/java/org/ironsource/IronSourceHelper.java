/*
 * Passes an activity's resume and pause straight to the ironSource SDK's matching static calls,
 * and keeps no state of its own.
 */
package org.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/**
 * The game's helper for the ironSource ad SDK: hands the activity's resume and pause on to it.
 */
public class IronSourceHelper {
    public static void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void onPause(Activity activity) {
        IronSource.onPause(activity);
    }
}
