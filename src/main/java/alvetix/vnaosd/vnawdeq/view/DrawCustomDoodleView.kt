package alvetix.vnaosd.vnawdeq.view

import android.app.Activity
import android.graphics.Bitmap
import android.view.MotionEvent
import cn.hzw.doodle.DoodleView
import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodleTouchDetector
import cn.hzw.doodle.IDoodleListener

/**
 * Doodle view of the template screen. It installs its own touch detector and reports to the screen: a finger put down to
 * draw (touching), a stroke finished (drawing), and full screen while a stroke is under way.
 */
class DrawCustomDoodleView(activity: Activity, bitmap: Bitmap, listener: IDoodleListener) : DoodleView(activity, bitmap, listener) {

    interface DoodleActivityListener {
        fun setTouching(isTouching: Boolean)
        fun setFullScreen(isFull: Boolean)
        fun setDrawing(isDrawing: Boolean)
    }

    private var activityListener: DoodleActivityListener? = null

    init {
        setDefaultTouchDetector(DoodleTouchDetector(activity, DoodleOnTouchGestureListener(this, null)))
    }

    fun setListener(listener: DoodleActivityListener) {
        activityListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val before = strokeCount
        val handled = super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (!isEditMode) {
                activityListener?.setTouching(true)
                activityListener?.setFullScreen(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activityListener?.setFullScreen(false)
        }
        if (strokeCount > before) activityListener?.setDrawing(true)
        return handled
    }
}
