/*
 * Activity that calls a static loader once per class load, prepares multidex and the window on
 * create, and relays permission results and resume and pause events to helper classes.
 */
package org.norvanex.cpp;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import klib.other.PermissionHelper;

import org.norvanex.lib.NorvanexActivity;
import org.norvanex.lib.SharedLoader;
import org.ironsource.IronSourceHelper;

public class AppActivity extends NorvanexActivity {
    static {
        SharedLoader.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        setEnableVirtualButton(false);

        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, it returns right after super.onCreate
        // and skips the cutout setup.
        if(!isTaskRoot()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Short-edges mode, available from API 28, lets content extend into the cutout area on
            // the short screen edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees each result before the superclass does.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSourceHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSourceHelper.onPause(this);
    }

}
