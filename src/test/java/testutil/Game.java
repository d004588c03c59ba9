package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.norvanex.cpp.AppActivity;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Plays Android's part: starts the game's activity and runs the main looper. */
public final class Game {
    private Game() {
    }

    public static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, which work on other threads posts back to, until done (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
