package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.norvanex.cpp.AppActivity;
import org.robolectric.Robolectric;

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
}
