/*
 * Adjusts the brightness, contrast and saturation of one picture. The three bars feed
 * colorMatrix(), which previews the result as a colour filter on the image view. After confirm,
 * the same matrix is applied by hand to every pixel of the loaded bitmap, and saveEdited() writes
 * the result. The bitmap field is set by loadBitmap's callback, and confirm goes on only when it
 * is loaded and some bar has left 100.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import android.widget.SeekBar
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import ppgjaj.youme.gongju.R

/**
 * 调节: brightness, contrast and saturation bars (ColorMatrix, 100 = unchanged) with a live preview.
 */
class PsAdjustActivity : PsBaseActivity() {

    companion object {
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity(newIntent(context, picture).putExtra("Flag", flag))
        }

        fun newIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsAdjustActivity::class.java).putExtra("Picture", picture)
        }
    }

    private var bitmap: Bitmap? = null
    private val bars = intArrayOf(R.id.brightnessBar, R.id.contrastBar, R.id.saturationBar)

    override fun getLayoutId() = R.layout.activity_ps_adjust

    override fun init() {
        if (checkPictureArg()) return
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("调节")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // Confirm goes through showAd() to onViewReady() only when something changed; with every
        // bar at 100 or no bitmap loaded it just closes.
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { if (bitmap != null && bars.any { findViewById<SeekBar>(it).progress != 100 }) showAd() else finish() }
        loadBitmap({
            bitmap = it
            findViewById<ImageView>(R.id.imageView).setImageBitmap(it)
        }, {
            showErrorTip(findViewById(R.id.topBar), "图片错误")
        })
        for (id in bars) {
            findViewById<SeekBar>(id).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // While dragging, only the view's filter changes; the bitmap itself stays
                    // untouched until save.
                    findViewById<ImageView>(R.id.imageView).colorFilter = ColorMatrixColorFilter(colorMatrix())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // Non-null because confirm calls showAd() only after the bitmap is set.
        val src = bitmap!!
        // The 20 floats form a row-major 4x5 matrix: the red, green and blue rows start at 0, 5
        // and 10, each holding four weights and then an offset.
        val m = colorMatrix().array
        val px = IntArray(src.width * src.height)
        src.getPixels(px, 0, src.width, 0, 0, src.width, src.height)
        // Each output channel is the weighted sum of R, G, B and A plus the row's offset,
        // truncated and clamped to 0..255.
        fun ch(c: Int, row: Int) = (m[row] * Color.red(c) + m[row + 1] * Color.green(c) + m[row + 2] * Color.blue(c) +
                m[row + 3] * Color.alpha(c) + m[row + 4]).toInt().coerceIn(0, 255)
        // Alpha is copied from the source; the alpha row is identity in both the saturation and
        // the contrast matrix anyway.
        for (i in px.indices) px[i] = Color.argb(Color.alpha(px[i]), ch(px[i], 0), ch(px[i], 5), ch(px[i], 10))
        saveEdited(Bitmap.createBitmap(px, src.width, src.height, Bitmap.Config.ARGB_8888))
    }

    /** Saturation, then contrast around mid-grey, then brightness offset. */
    private fun colorMatrix(): ColorMatrix {
        // Progress 100 is neutral; progress 150 gives (150 - 100) * 1.28 = 64 added to every
        // channel.
        val brightness = (findViewById<SeekBar>(R.id.brightnessBar).progress - 100) * 1.28f
        // Contrast is a plain gain: progress 100 gives 1.0 and progress 150 gives 1.5.
        val contrast = findViewById<SeekBar>(R.id.contrastBar).progress / 100f
        // Saturation 1 leaves colours unchanged, and 0 gives greyscale.
        val matrix = ColorMatrix().apply { setSaturation(findViewById<SeekBar>(R.id.saturationBar).progress / 100f) }
        // This offset keeps mid-grey fixed under contrast: at 1.5, 128 * 1.5 + 128 * (1 - 1.5) =
        // 192 - 64 = 128.
        val offset = 128 * (1 - contrast) + brightness
        matrix.postConcat(ColorMatrix(floatArrayOf(
            contrast, 0f, 0f, 0f, offset,
            0f, contrast, 0f, 0f, offset,
            0f, 0f, contrast, 0f, offset,
            0f, 0f, 0f, 1f, 0f)))
        return matrix
    }
}
