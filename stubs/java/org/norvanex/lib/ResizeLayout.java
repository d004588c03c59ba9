// Stand-in for the game engine's root layout: a plain FrameLayout that the engine's surface and
// the banners sit in.
package org.norvanex.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
