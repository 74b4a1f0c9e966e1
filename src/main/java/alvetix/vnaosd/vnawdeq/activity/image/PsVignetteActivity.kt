/*
 * Darkens the edges of one picture by a strength bar. Each change recomputes vignette() from the
 * loaded bitmap on the UI thread for the preview. The loaded bitmap itself is not modified, so
 * moving the bar back restores the picture. On confirm, onViewReady() recomputes the effect at the
 * bar's current value and passes it to saveEdited().
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import android.widget.SeekBar
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import ppgjaj.youme.gongju.R

/**
 * 暗角: a vignette-strength bar darkening the edges (the centre stays as it is) with a live preview.
 */
class PsVignetteActivity : PsBaseActivity() {

    companion object {
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity(newIntent(context, picture).putExtra("Flag", flag))
        }

        fun newIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsVignetteActivity::class.java).putExtra("Picture", picture)
        }
    }

    private var bitmap: Bitmap? = null

    override fun getLayoutId() = R.layout.activity_ps_vignette

    override fun init() {
        if (checkPictureArg()) return
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("暗角")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { finish() }
        // Confirm reaches showAd() only with a loaded bitmap and a strength above 0; otherwise it
        // just closes.
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { if (bitmap != null && findViewById<SeekBar>(R.id.seekBar).progress > 0) showAd() else finish() }
        loadBitmap({
            bitmap = it
            findViewById<ImageView>(R.id.imageView).setImageBitmap(it)
        }, {
            showErrorTip(findViewById(R.id.topBar), "图片错误")
        })
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Bar changes made before the picture has loaded are ignored.
                val src = bitmap ?: return
                findViewById<ImageView>(R.id.imageView).setImageBitmap(vignette(src, progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onViewReady() {
        super.onViewReady()
        // Non-null because confirm calls showAd() only once the bitmap is loaded.
        saveEdited(vignette(bitmap!!, findViewById<SeekBar>(R.id.seekBar).progress))
    }

    /** Darkens towards black from half the radius (unchanged inside) to [strength]% at the corners. */
    private fun vignette(src: Bitmap, strength: Int): Bitmap {
        val w = src.width
        val h = src.height
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        // Half the diagonal, the distance from the centre to a corner, so d runs from 0 at the
        // centre to about 1 at the corners.
        val radius = Math.hypot(w / 2.0, h / 2.0)
        for (y in 0 until h) for (x in 0 until w) {
            // Distances are measured from pixel centres (x + 0.5), which keeps the falloff
            // symmetric about the middle.
            val d = Math.hypot(x + 0.5 - w / 2.0, y + 0.5 - h / 2.0) / radius
            // The falloff is linear from d = 0.5 to d = 1: strength 60 at d = 0.75 gives 1 - 0.6 *
            // 0.5 = 0.7, while any d of 0.5 or less keeps 1.
            val keep = 1 - strength / 100.0 * ((d - 0.5) / 0.5).coerceIn(0.0, 1.0)
            val c = px[y * w + x]
            // Red, green and blue are scaled towards black and truncated, and alpha is kept as it
            // was.
            px[y * w + x] = Color.argb(Color.alpha(c), (Color.red(c) * keep).toInt(), (Color.green(c) * keep).toInt(), (Color.blue(c) * keep).toInt())
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }
}
