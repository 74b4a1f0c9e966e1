/*
 * Receives the bitmap Glide loads for DrawActivity. On success it hides the loading indicator and
 * hands the bitmap to showDoodle; on failure it hides the indicator and shows an error tip.
 */
package alvetix.vnaosd.vnawdeq.activity.draw

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import alvetix.vnaosd.vnawdeq.ViewIds

class ImageTarget(private val activity: DrawActivity) :
    CustomTarget<Bitmap>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // Closes the indicator that loadImage opened before showing the tip.
        activity.hideLoading()
        activity.showError(activity.findViewById<QMUITopBarLayout>(ViewIds.topbar), "图片错误")
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.hideLoading()
        activity.showDoodle(resource)
    }

}
