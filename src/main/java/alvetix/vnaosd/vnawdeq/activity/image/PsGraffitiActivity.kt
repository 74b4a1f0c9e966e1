/*
 * Lets the user draw over a picture and save the drawing merged with it. init() reads the intent
 * extras, wires the top bar and loads the bitmap, which showBitmap() fits into the container.
 * showBitmap() also sizes the GraffitiView overlay to match the image. setupControls() links the
 * color pickers, the width seek bar and the mode radio group to that overlay. saveGraffiti(),
 * posted from onViewReady(), merges the image and the strokes on a worker thread. Based on flag,
 * it then either returns the saved path as a result or opens PsSaveActivity.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.GraffitiView

import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver

import image.beauty.lib.view.ColorPickerView

import org.jetbrains.anko.startActivity

import kotlin.concurrent.thread

import ppgjaj.youme.gongju.R

class PsGraffitiActivity : PsBaseActivity() {
    /**
     * Stays -1 unless the intent carries a "Flag" extra, as start() supplies and newIntent() does
     * not; saveGraffiti() uses it to choose between returning a result and opening PsSaveActivity.
     */
    private var flag = -1
    /**
     * Cyan, the starting color for both the shade picker's gradient and the pen, so the picker and
     * the pen agree before the user touches anything.
     */
    private val defaultColor = Color.rgb(0x00, 0xFF, 0xFF)

    override fun getLayoutId() = R.layout.activity_ps_graffiti

    override fun onViewReady() {
        super.onViewReady()
        // Posting defers the save to a later pass of the main thread's queue instead of running it
        // inside this callback.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            saveGraffiti()
        }
    }

    override fun init() {
        // When checkPictureArg() reports true, setup stops here, so no buttons, listeners or image
        // load are wired.
        if (checkPictureArg()) {
            return
        }
        flag = intent.getIntExtra("Flag", -1)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("涂鸦")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
                .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
                .setOnClickListener {
                    finish()
                }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
                .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
                .setOnClickListener {
                    // With no strokes drawn, confirming simply closes the screen with no save and
                    // no result.
                    if (findViewById<GraffitiView>(ViewIds.graffitiView).hasStrokes()) {
                        showAd()
                    } else {
                        finish()
                    }
                }

        // On failure, only a tip is shown; the image view and overlay stay unsized and the overlay
        // keeps its layout visibility.
        loadBitmap({ bitmap ->
            showBitmap(bitmap)
        }, {
            showTip(findViewById(ViewIds.topBar), "图片错误")
        })
        setupControls()
    }

    private fun saveGraffiti() {
        showLoading()
        thread {
            // The image view's drawable must be a BitmapDrawable for this cast, which showBitmap()
            // ensures via setImageBitmap().
            val bitmap = ImageSaver.mergeBitmaps(
                (findViewById<ImageView>(ViewIds.imageView).drawable as BitmapDrawable).bitmap,
                findViewById<GraffitiView>(ViewIds.graffitiView).getPaintBit())
            val path = ImageSaver.saveBitmap(mContext, bitmap, App.getInstance().getSavePath())
            runOnUiThread {
                hideLoading()
                // -1 means the caller is waiting for a result, so the saved path goes back through
                // createResultIntent(); any other flag hands the path on to PsSaveActivity.
                if (flag == -1) {
                    setResult(Activity.RESULT_OK, createResultIntent(path))
                } else {
                    PsSaveActivity.start(mActivity, path)
                }
                finish()
            }
        }
    }

    private fun setupControls() {
        findViewById<ColorPickerView>(ViewIds.colorPicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStopTrackingTouch(view: ColorPickerView?) {

            }

            override fun onStartTrackingTouch(view: ColorPickerView?) {

            }

            // Rebuilds the shade gradient as black, picked hue, white, then takes the pen color
            // from the shade picker rather than the raw hue, so the pen follows the shade bar.
            override fun onColorChanged(view: ColorPickerView?, color: Int) {
                findViewById<ColorPickerView>(ViewIds.shadePicker).setColors(Color.BLACK, color, Color.WHITE)
                findViewById<GraffitiView>(ViewIds.graffitiView).setColor(findViewById<ColorPickerView>(ViewIds.shadePicker).getColor())
            }

        })
        findViewById<ColorPickerView>(ViewIds.shadePicker).setColors(Color.BLACK, defaultColor, Color.WHITE)
        findViewById<ColorPickerView>(ViewIds.shadePicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStopTrackingTouch(view: ColorPickerView?) {

            }

            override fun onStartTrackingTouch(view: ColorPickerView?) {

            }

            override fun onColorChanged(view: ColorPickerView?, color: Int) {
                findViewById<GraffitiView>(ViewIds.graffitiView).setColor(color)
            }

        })
        findViewById<SeekBar>(ViewIds.widthSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label tracks live progress, offset by 5 so the smallest width is 5; progress
                // 15 shows 20.
                findViewById<TextView>(ViewIds.widthText).text = "${progress + 5}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The width is applied only on release, and only to the active tool; pen and eraser
            // keep separate widths.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<GraffitiView>(ViewIds.graffitiView).isEraser()) {
                    findViewById<GraffitiView>(ViewIds.graffitiView).setEraserWidth(findViewById<SeekBar>(ViewIds.widthSeekBar).progress + 5F)
                } else {
                    findViewById<GraffitiView>(ViewIds.graffitiView).setGraffitiWidth(findViewById<SeekBar>(ViewIds.widthSeekBar).progress + 5F)
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).setOnClickListener {
            findViewById<GraffitiView>(ViewIds.graffitiView).undo()
        }
        // Switching mode swaps which stored width the seek bar shows. An eraser width of 30 sets
        // progress to 25, which the +5 offset in the label and in onStopTrackingTouch maps back to
        // 30.
        findViewById<RadioGroup>(ViewIds.modeGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    findViewById<ColorPickerView>(ViewIds.colorPicker).visibility = View.VISIBLE
                    findViewById<ColorPickerView>(ViewIds.shadePicker).visibility = View.VISIBLE
                    findViewById<GraffitiView>(ViewIds.graffitiView).setEraser(false)
                    findViewById<SeekBar>(ViewIds.widthSeekBar).progress = findViewById<GraffitiView>(ViewIds.graffitiView).getGraffitiWidth().toInt() - 5
                }
                R.id.rb_graffiti2 -> {
                    findViewById<ColorPickerView>(ViewIds.colorPicker).visibility = View.INVISIBLE
                    findViewById<ColorPickerView>(ViewIds.shadePicker).visibility = View.INVISIBLE
                    findViewById<GraffitiView>(ViewIds.graffitiView).setEraser(true)
                    findViewById<SeekBar>(ViewIds.widthSeekBar).progress = findViewById<GraffitiView>(ViewIds.graffitiView).getEraserWidth().toInt() - 5
                }

            }
        }
    }

    /**
     * 显示图片
     */
    private fun showBitmap(bitmap: Bitmap) {
        // Posting waits until the container has been measured, because its width and height drive
        // the fit below.
        findViewById<FrameLayout>(ViewIds.imageContainer).post {
            findViewById<ImageView>(ViewIds.imageView).apply {
                val layoutParams = layoutParams
                //宽高比
                val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
                // The aspect ratios are compared to fit the image inside the container. A
                // 2000x1000 bitmap (ratio 2.0) in a 1080x1500 container (ratio 0.72) is wider, so
                // it becomes 1080x540. A 1000x2000 bitmap (ratio 0.5) fits by height, giving
                // 750x1500.
                if (ratio > this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.imageContainer).width.toFloat() / this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.imageContainer).height.toFloat()) {
                    layoutParams.width = this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.imageContainer).width
                    layoutParams.height = (this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.imageContainer).width.toFloat() / ratio).toInt()
                } else {
                    layoutParams.width = (this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.imageContainer).height.toFloat() * ratio).toInt()
                    layoutParams.height = this@PsGraffitiActivity.findViewById<FrameLayout>(ViewIds.imageContainer).height
                }
                setLayoutParams(layoutParams)
                setImageBitmap(bitmap)
            }
            // The overlay copies the image's computed size, so strokes line up with the picture
            // and getPaintBit() matches the bitmap that saveGraffiti() merges it with.
            findViewById<GraffitiView>(ViewIds.graffitiView).apply {
                val layoutParams = layoutParams
                layoutParams.width = this@PsGraffitiActivity.findViewById<ImageView>(ViewIds.imageView).layoutParams.width
                layoutParams.height = this@PsGraffitiActivity.findViewById<ImageView>(ViewIds.imageView).layoutParams.height
                setLayoutParams(layoutParams)
                visibility = View.VISIBLE
                setColor(defaultColor)
            }
        }
    }

    /**
     * 启动活动
     */
    companion object {
        /**
         * Starts the screen with a flag, so that saveGraffiti() takes the PsSaveActivity path
         * unless the flag given is -1.
         */
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity<PsGraffitiActivity>("Picture" to picture, "Flag" to flag)
        }

        /**
         * Omits "Flag", so flag stays -1 and the saved path is delivered back as an activity
         * result.
         */
        fun newIntent(context: Context?, picture: String): Intent {
            return Intent(context, PsGraffitiActivity::class.java).putExtra("Picture", picture)
        }
    }
}
