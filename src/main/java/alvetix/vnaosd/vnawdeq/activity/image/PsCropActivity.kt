/*
 * Crops one picture using an overlay view added over the image. After the bitmap loads and the
 * image view is laid out, imageRect() maps the bitmap bounds through the view's image matrix into
 * container coordinates. These bounds become both the limits and the starting frame of
 * CropFrameView, and the user then moves or resizes the frame inside them. On confirm,
 * onViewReady() converts the frame back to bitmap pixels with one scale factor and passes the
 * cut-out to saveEdited().
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import ppgjaj.youme.gongju.R

/**
 * 裁剪: a crop frame over the picture, dragged by its corners or moved from inside; sure saves the
 * pixels inside the frame.
 */
class PsCropActivity : PsBaseActivity() {

    companion object {
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity(newIntent(context, picture).putExtra("Flag", flag))
        }

        fun newIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsCropActivity::class.java).putExtra("Picture", picture)
        }
    }

    private var bitmap: Bitmap? = null
    private lateinit var cropView: CropFrameView

    override fun getLayoutId() = R.layout.activity_ps_crop

    override fun init() {
        if (checkPictureArg()) return
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("裁剪")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // Confirm goes on only when the frame differs from the whole picture; an untouched frame
        // just closes.
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { if (bitmap != null && cropView.frame != cropView.limits) showAd() else finish() }
        // The overlay goes into the same container as the image view; imageRect() offsets by the
        // image view's left and top so both use that container's coordinates.
        cropView = CropFrameView(this)
        findViewById<FrameLayout>(R.id.imageContainer).addView(cropView)
        loadBitmap({
            bitmap = it
            findViewById<ImageView>(R.id.imageView).setImageBitmap(it)
            // Posted so the image view has been laid out and its matrix fits the picture.
            findViewById<ImageView>(R.id.imageView).post { cropView.setLimits(imageRect()) }
        }, {
            showErrorTip(findViewById(R.id.topBar), "图片错误")
        })
    }

    override fun onViewReady() {
        super.onViewReady()
        // Non-null because confirm calls showAd() only once the bitmap is set.
        val bmp = bitmap!!
        val image = imageRect()
        // A single factor is used for both axes, which holds while the picture is scaled
        // uniformly: a 3000 px wide bitmap shown 1000 px wide gives 3.
        val scale = bmp.width / image.width()
        val frame = cropView.frame
        // The frame's offset from the picture is scaled to bitmap pixels: frame.left 150,
        // image.left 50 and scale 3 give x = 300. It is then clamped so at least one column
        // remains.
        val x = ((frame.left - image.left) * scale).toInt().coerceIn(0, bmp.width - 1)
        val y = ((frame.top - image.top) * scale).toInt().coerceIn(0, bmp.height - 1)
        // Width is kept between 1 and what remains after x, so createBitmap stays inside the
        // bitmap even after rounding.
        val w = (frame.width() * scale).toInt().coerceIn(1, bmp.width - x)
        val h = (frame.height() * scale).toInt().coerceIn(1, bmp.height - y)
        saveEdited(Bitmap.createBitmap(bmp, x, y, w, h))
    }

    /** The picture's rectangle inside the image view (fitCenter). */
    private fun imageRect(): RectF {
        val imageView = findViewById<ImageView>(R.id.imageView)
        val rect = RectF(0f, 0f, bitmap!!.width.toFloat(), bitmap!!.height.toFloat())
        // The image matrix holds the drawable's scale and translation inside the view; a copy of
        // it maps the bitmap bounds.
        Matrix(imageView.imageMatrix).mapRect(rect)
        // Mapped coordinates are relative to the image view; adding its left and top moves them
        // into the parent where the crop view lives.
        rect.offset(imageView.left.toFloat(), imageView.top.toFloat())
        return rect
    }

    /** The crop frame: corners resize it, a drag inside moves it; it stays within the picture. */
    class CropFrameView(context: Context) : View(context) {
        /**
         * The current crop rectangle in this view's coordinates, clamped to limits by each move.
         */
        val frame = RectF()
        val limits = RectF()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f
            color = Color.WHITE
        }
        private val shade = Paint().apply { color = Color.argb(120, 0, 0, 0) }
        /**
         * The handle grabbed by the current gesture, using the codes listed at ACTION_DOWN.
         */
        private var corner = -1
        private var lastX = 0f
        private var lastY = 0f
        /**
         * Serves both as the corner hit radius and as the smallest allowed frame side, in pixels.
         */
        private val touchSlop = 48f

        /**
         * Resets the frame to the full picture, so a freshly loaded picture starts uncropped.
         */
        fun setLimits(rect: RectF) {
            limits.set(rect)
            frame.set(rect)
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            // Four strips shade the picture outside the frame: above it, below it, then left and
            // right between its top and bottom, so no area is shaded twice.
            canvas.drawRect(limits.left, limits.top, limits.right, frame.top, shade)
            canvas.drawRect(limits.left, frame.bottom, limits.right, limits.bottom, shade)
            canvas.drawRect(limits.left, frame.top, frame.left, frame.bottom, shade)
            canvas.drawRect(frame.right, frame.top, limits.right, frame.bottom, shade)
            canvas.drawRect(frame, paint)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 inside, -1 none
                    val corners = listOf(frame.left to frame.top, frame.right to frame.top,
                        frame.right to frame.bottom, frame.left to frame.bottom)
                    // The first corner within touchSlop wins, checked in the order listed, so in a
                    // tiny frame the top-left is picked first.
                    corner = corners.indexOfFirst { Math.hypot((it.first - x).toDouble(), (it.second - y).toDouble()) < touchSlop }
                    // A touch inside the frame that is away from the corners moves the whole
                    // frame.
                    if (corner == -1 && frame.contains(x, y)) corner = 4
                }
                MotionEvent.ACTION_MOVE -> {
                    // Each dragged edge is clamped between the picture limit and the opposite edge
                    // less min, so the frame stays at least 48 px wide and tall and inside the
                    // picture.
                    val min = touchSlop
                    when (corner) {
                        0 -> { frame.left = x.coerceIn(limits.left, frame.right - min); frame.top = y.coerceIn(limits.top, frame.bottom - min) }
                        1 -> { frame.right = x.coerceIn(frame.left + min, limits.right); frame.top = y.coerceIn(limits.top, frame.bottom - min) }
                        2 -> { frame.right = x.coerceIn(frame.left + min, limits.right); frame.bottom = y.coerceIn(frame.top + min, limits.bottom) }
                        3 -> { frame.left = x.coerceIn(limits.left, frame.right - min); frame.bottom = y.coerceIn(frame.top + min, limits.bottom) }
                        4 -> {
                            // The move is clamped so the frame can reach but not pass the limits:
                            // with 10 px free on the left, a drag of -30 moves only -10.
                            val dx = (x - lastX).coerceIn(limits.left - frame.left, limits.right - frame.right)
                            val dy = (y - lastY).coerceIn(limits.top - frame.top, limits.bottom - frame.bottom)
                            frame.offset(dx, dy)
                        }
                    }
                    invalidate()
                }
            }
            // Stored on every event, DOWN included, so the first MOVE measures from the touch
            // point.
            lastX = x
            lastY = y
            // Returning false when nothing was grabbed tells the system this view does not want
            // the rest of that gesture.
            return corner != -1
        }
    }
}
