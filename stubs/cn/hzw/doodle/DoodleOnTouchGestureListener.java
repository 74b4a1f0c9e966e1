// Replaces the unserved Doodle library's DoodleOnTouchGestureListener (cn.hzw.doodle.DoodleOnTouchGestureListener):
// one finger draws, or pans in edit mode; two fingers pan and zoom around their focus.
package cn.hzw.doodle;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class DoodleOnTouchGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final DoodleView doodle;
    private float downX, downY;
    private boolean drawing, scaling;

    /** The selection listener of the library is not used here (callers pass null). */
    public DoodleOnTouchGestureListener(DoodleView doodle, Object selectionListener) {
        this.doodle = doodle;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        drawing = false;
        scaling = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scaling || doodle.isEditMode()) {
            doodle.pan(-distanceX, -distanceY);
            return true;
        }
        if (!drawing) {
            drawing = true;
            doodle.beginStroke(downX, downY);
        }
        doodle.moveStroke(e2.getX(), e2.getY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        onUp();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        doodle.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    void onUp() {
        if (drawing) {
            doodle.endStroke();
        }
        drawing = false;
    }
}
