/*
 * Starts AppActivity through Robolectric's lifecycle and checks what it hands to NorvanexEngine:
 * the activity, the layout placed in the content view, the window's cutout mode, the lifecycle
 * calls logged under the IronSource tag, and the permission results reported to the game.
 */
package org.norvanex.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.lib.NorvanexEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import testutil.NativeLog;

/** Start the game. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsThroughTheEngineAndHandsOnLifecycleAndPermissionResults() {
        // setup() runs create, start and resume; pause then adds the second IronSource line.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        controller.pause();

        assertSame(activity, NorvanexEngine.getActivity());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's layout must be the first child of android.R.id.content.
        assertSame(NorvanexEngine.getLayout(), content.getChildAt(0));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(Arrays.asList("onResume(org.norvanex.cpp.AppActivity)", "onPause(org.norvanex.cpp.AppActivity)"),
                NativeLog.lines("IronSource"));

        activity.onRequestPermissionsResult(3001, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only this result reaches the game log; starting the activity reports nothing there.
        assertEquals(Arrays.asList("nativeRequirePermissionResult(android.permission.CAMERA, true)"), NativeLog.lines());
    }

    @Test
    public void anActivityThatIsNotTaskRootKeepsTheDefaultCutoutMode() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // This must be set before create, because the cutout mode is chosen while the activity is
        // created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();

        // An activity that is not task root keeps whatever cutout mode the window had by default.
        assertNotEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                controller.get().getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
