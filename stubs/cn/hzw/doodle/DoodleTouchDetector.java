// Replaces the unserved Doodle library's DoodleTouchDetector (cn.hzw.doodle.DoodleTouchDetector): feeds touches to
// Android's gesture detectors.
package cn.hzw.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class DoodleTouchDetector {
    private final DoodleOnTouchGestureListener listener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scale;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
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
