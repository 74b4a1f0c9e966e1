// Replaces QMUI arch's SwipeBackLayout (com.qmuiteam:arch is not served): a plain container with no swipe-back gesture.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** There is no swipe-back gesture to turn on or off. */
    public void setEnableSwipeBack(boolean enable) {
    }
}
