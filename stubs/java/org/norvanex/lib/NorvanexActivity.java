// Stand-in for the game engine's Java activity (the C++ engine's host side), written from this
// project's callers: it registers itself with NorvanexEngine, shows a ResizeLayout and hands
// activity results on. No engine or renderer runs here.
package org.norvanex.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class NorvanexActivity extends AppCompatActivity {
    private boolean mEnableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResizeLayout layout = new ResizeLayout(this);
        NorvanexEngine.attach(this, layout);
        setContentView(layout);
        if (!mEnableVirtualButton) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** Whether the navigation bar stays visible; applied when the content view is set. */
    public void setEnableVirtualButton(boolean enable) {
        mEnableVirtualButton = enable;
    }

    /** Width and height of the engine's surface: the layout, or the window before it is measured. */
    public void getSurfaceViewResolution(int[] size) {
        ResizeLayout layout = NorvanexEngine.getLayout();
        if (layout != null && layout.getWidth() > 0 && layout.getHeight() > 0) {
            size[0] = layout.getWidth();
            size[1] = layout.getHeight();
        } else {
            size[0] = getResources().getDisplayMetrics().widthPixels;
            size[1] = getResources().getDisplayMetrics().heightPixels;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NorvanexEngine.onActivityResult(requestCode, resultCode, data);
    }
}
