/*
 * Prints instead of asserting: the activity after setup and pause, the engine's activity and
 * layout, and the log lines under the GameNative and IronSource tags.
 */
package org.norvanex.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.lib.NorvanexEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: plays Android's part (Robolectric is the host) and launches the game's
 * activity through create, start and resume, pauses it, and prints what came of it. Run it with
 * the README's start command; the default test run leaves it out (its name ends in no "Test").
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // setup() runs create, start and resume in order, so the pause below leaves the activity
        // as a real pause would.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        controller.pause();

        System.out.println("activity: " + activity + " (resumed, then paused)");
        System.out.println("window layoutInDisplayCutoutMode: "
                + activity.getWindow().getAttributes().layoutInDisplayCutoutMode + " (1 = SHORT_EDGES)");
        System.out.println("engine activity: " + NorvanexEngine.getActivity());
        System.out.println("engine layout: " + NorvanexEngine.getLayout());
        // ShadowLog keeps every log call made during the run; only the two tags are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("GameNative") || item.tag.equals("IronSource"))
                System.out.println("log " + item.tag + ": " + item.msg);
    }
}
