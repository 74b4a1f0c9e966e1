package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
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
                val src = bitmap ?: return
                findViewById<ImageView>(R.id.imageView).setImageBitmap(vignette(src, progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onViewReady() {
        super.onViewReady()
        saveEdited(vignette(bitmap!!, findViewById<SeekBar>(R.id.seekBar).progress))
    }

    /** Black from transparent at half the radius to [strength]% at the corners. */
    private fun vignette(src: Bitmap, strength: Int): Bitmap {
        val out = src.copy(Bitmap.Config.ARGB_8888, true)
        val cx = out.width / 2f
        val cy = out.height / 2f
        val paint = Paint().apply {
            shader = RadialGradient(cx, cy, Math.hypot(cx.toDouble(), cy.toDouble()).toFloat(),
                intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(strength * 255 / 100, 0, 0, 0)),
                floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        }
        Canvas(out).drawRect(0f, 0f, out.width.toFloat(), out.height.toFloat(), paint)
        return out
    }
}
