// Stand-in for the ironSource ad SDK (not served here; ad services are not rebuilt), written from
// IronSourceHelper: resume and pause are each reported as one log line, tag "IronSource".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public final class IronSource {
    private IronSource() {
    }

    /**
     * Only logs; the real SDK tracks the activity's lifecycle.
     */
    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume(" + activity.getClass().getName() + ")");
    }

    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause(" + activity.getClass().getName() + ")");
    }
}
