/*
 * Blurs one picture by a strength bar. Each bar change runs blur() on the loaded bitmap on the UI
 * thread, shows the result and keeps it in blurred. Progress 0 clears blurred and shows the
 * original. Confirm goes through showAd() to onViewReady(), which hands the last preview to
 * saveEdited(), so the saved picture is the one that was shown.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.SeekBar
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import ppgjaj.youme.gongju.R

/**
 * 模糊: a blur-strength bar (box blur radius) with a live preview.
 */
class PsBlurActivity : PsBaseActivity() {

    companion object {
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity(newIntent(context, picture).putExtra("Flag", flag))
        }

        fun newIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsBlurActivity::class.java).putExtra("Picture", picture)
        }
    }

    private var bitmap: Bitmap? = null
    /**
     * Null until the bar moves above 0, so it also tells confirm whether anything changed.
     */
    private var blurred: Bitmap? = null

    override fun getLayoutId() = R.layout.activity_ps_blur

    override fun init() {
        if (checkPictureArg()) return
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("模糊")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // With no blurred preview (not loaded, or the bar at 0) confirm just closes.
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { if (blurred != null) showAd() else finish() }
        loadBitmap({
            bitmap = it
            findViewById<ImageView>(R.id.imageView).setImageBitmap(it)
        }, {
            showErrorTip(findViewById(R.id.topBar), "图片错误")
        })
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Bar changes made before loadBitmap delivers the picture are ignored.
                val src = bitmap ?: return
                blurred = if (progress == 0) null else blur(src, progress)
                findViewById<ImageView>(R.id.imageView).setImageBitmap(blurred ?: src)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onViewReady() {
        super.onViewReady()
        // Non-null because confirm calls showAd() only when blurred is set.
        saveEdited(blurred!!)
    }

    /** Two passes of a horizontal + vertical box blur of the given radius. */
    private fun blur(src: Bitmap, radius: Int): Bitmap {
        val w = src.width
        val h = src.height
        var pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        // Running the horizontal and vertical passes twice gives a smoother, tent-shaped weighting
        // than a single box.
        repeat(2) {
            // Row pass: h lines of w pixels, with neighbours 1 apart and lines w apart.
            pixels = boxPass(pixels, h, w, radius, 1, w)
            pixels = boxPass(pixels, w, h, radius, w, 1)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Averages each line of [len] pixels (step [step]) over a window of 2r+1; [lines] lines, [lineStep] apart. */
    private fun boxPass(src: IntArray, lines: Int, len: Int, r: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(src.size)
        for (line in 0 until lines) {
            val base = line * lineStep
            val sum = IntArray(4)
            fun add(i: Int, sign: Int) {
                // Positions past either end are clamped, so edge pixels repeat instead of being
                // read from the next line.
                val c = src[base + i.coerceIn(0, len - 1) * step]
                sum[0] += sign * (c ushr 24); sum[1] += sign * (c shr 16 and 255)
                sum[2] += sign * (c shr 8 and 255); sum[3] += sign * (c and 255)
            }
            // Primes the window for pixel 0: with r = 2, positions -2..2 clamp to pixel 0 three
            // times plus pixels 1 and 2.
            for (i in -r..r) add(i, 1)
            val n = 2 * r + 1
            for (i in 0 until len) {
                // Each channel sum is divided by n = 2r + 1 with integer division and packed back
                // in ARGB order, alpha included.
                out[base + i * step] = (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                // Slides the window one step by adding the pixel that enters on the right and
                // removing the one that leaves on the left, so a line costs the same whatever the
                // radius.
                add(i + r + 1, 1)
                add(i - r, -1)
            }
        }
        return out
    }
}
