// Stand-in for the game engine's static Java side, written from this project's callers: the
// running activity, its layout, density, safe insets and the activity-result listeners.
package org.norvanex.lib;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public final class NorvanexEngine {
    private static NorvanexActivity sActivity;
    private static ResizeLayout sLayout;
    private static final List<PreferenceManager.OnActivityResultListener> sListeners = new ArrayList<>();

    private NorvanexEngine() {
    }

    static void attach(NorvanexActivity activity, ResizeLayout layout) {
        sActivity = activity;
        sLayout = layout;
    }

    public static NorvanexActivity getActivity() {
        return sActivity;
    }

    public static ResizeLayout getLayout() {
        return sLayout;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(sListeners))
            listener.onActivityResult(requestCode, resultCode, data);
    }

    public static float getDensity() {
        return sActivity.getResources().getDisplayMetrics().density;
    }

    /** The display cutout's safe insets in the order bottom, left, right, top (zeros without one). */
    public static int[] getSafeInsets() {
        int[] insets = new int[4];
        WindowInsets windowInsets = sActivity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
        if (cutout != null) {
            insets[0] = cutout.getSafeInsetBottom();
            insets[1] = cutout.getSafeInsetLeft();
            insets[2] = cutout.getSafeInsetRight();
            insets[3] = cutout.getSafeInsetTop();
        }
        return insets;
    }
}
