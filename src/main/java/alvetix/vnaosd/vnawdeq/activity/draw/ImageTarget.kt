package alvetix.vnaosd.vnawdeq.activity.draw

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.p.j.c_2
import com.bumptech.glide.p.k.b
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import alvetix.vnaosd.vnawdeq.ViewIds

/**
 * Target for DrawActivity's image load. Both the failure and success paths hide the loading
 * indicator first.
 */
class ImageTarget(private val activity: DrawActivity) :
    c_2<Bitmap>() {
    override fun e(errorDrawable: Drawable?) {
        super.e(errorDrawable)
        activity.hideLoading()
        activity.showError(activity.findViewById<QMUITopBarLayout>(ViewIds.topbar), "图片错误")
    }

    override fun h(placeholder: Drawable?) {

    }

    /**
     * The loaded bitmap becomes the new doodle canvas.
     */
    override fun c(resource: Bitmap, transition: b<in Bitmap>?) {
        activity.hideLoading()
        activity.showDoodle(resource)
    }

}
