// Replaces the unserved Doodle library's DoodleTouchDetector (cn.hzw.doodle.n_2): feeds touches to Android's gesture detectors.
package cn.hzw.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class n_2 {
    private final e_2 listener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scale;

    public n_2(Context context, e_2 listener) {
        this.listener = listener;
        gestures = new GestureDetector(context, listener);
        // A finger held still before moving must still draw.
        gestures.setIsLongpressEnabled(false);
        scale = new ScaleGestureDetector(context, listener);
        scale.setQuickScaleEnabled(false);
    }

    public boolean onTouchEvent(MotionEvent event) {
        scale.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onUp();
        }
        return true;
    }
}
