/*
 * Stands in for the Android system in the game's Robolectric tests: start builds and resumes the
 * game's activity, installHandler registers another app's activity so that intents the game sends
 * can resolve to it, and idle and idleUntil run the tasks queued on the main looper, which runs
 * nothing until one of them drains it.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.norvanex.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

/** Plays Android's part: starts the game's activity and runs the main looper. */
public final class Game {
    private Game() {
    }

    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Installs another app's activity that answers the action (and data scheme, if given). */
    public static void installHandler(String packageName, String action, String scheme) {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents sent through startActivity carry the DEFAULT category, so the filter
        // needs it to match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(app, filter);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, which work on other threads posts back to, until done (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 20 ms sleep give the 10 s limit, and a condition that is already true
        // returns at once; on timeout the loop ends without throwing, so the caller has to check
        // done itself.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
