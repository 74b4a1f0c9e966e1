/*
 * Lets the user frame a picture on a canvas: aspect ratio, inner padding, an optional background
 * image, an optional frame and a tinted mask, all driven by a ParamsModel passed in the intent.
 * init reads the model, applies each setting to the views and wires the two colour pickers, the
 * background picker and the top-bar buttons. Every edit is written back into that same model, so
 * mModel is the single shared state. Confirming returns the edited model to the caller, and
 * cancelling just finishes.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import alvetix.vnaosd.vnawdeq.entity.ParamsModel
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver

import image.beauty.lib.view.ColorPickerView

import android.widget.FrameLayout
import android.widget.ImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import ppgjaj.youme.gongju.R

class SpaceCanvasActivity : PsBaseActivity() {

    /**
     * Set in init before any listener can fire; every later edit mutates this instance, which is
     * then returned as the result.
     */
    private lateinit var mModel: ParamsModel

    private val defaultMaskColor = Color.rgb(0, 255, 255)
    private val mTopBar by lazy { findViewById<QMUITopBarLayout>(R.id.topBar) }
    private val bg by lazy { findViewById<View>(R.id.bg) }
    private val picture_layout by lazy { findViewById<FrameLayout>(R.id.picture_layout) }
    private val frame by lazy { findViewById<ImageView>(R.id.frame) }
    private val bg_image by lazy { findViewById<ImageView>(R.id.bg_image) }
    private val back_mask by lazy { findViewById<View>(R.id.back_mask) }
    private val bg_fill by lazy { findViewById<View>(R.id.bg_fill) }
    private val color_1 by lazy { findViewById<ColorPickerView>(R.id.color_1) }
    private val color_2 by lazy { findViewById<ColorPickerView>(R.id.color_2) }

    companion object {
        /**
         * The keys "Picture" and "Model" must match what init and checkPictureArg read back.
         */
        fun newIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            val intent = Intent(context, SpaceCanvasActivity::class.java)
            intent.putExtra("Picture", picture)
            intent.putExtra("Model", model)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_space_canvas
    }

    override fun init() {
        if (checkPictureArg()) return
        // A missing model ends the activity at once, because every later step dereferences mModel.
        val model = intent.getParcelableExtra<ParamsModel>("Model")

        if (model == null) {
            finish()
            return
        }

        mModel = model

        mTopBar.setTitle("画布")
        mTopBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        mTopBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            finishWithResult()
        }

        // fitCanvas gets the loaded bitmap; on failure only an error tip is shown and the rest of
        // init still runs.
        loadBitmap({
            fitCanvas(it)
        }, {
            showErrorTip(mTopBar, "图片错误")
        })

        // 比例
        if (mModel.ratio != "1:1") {
            // Only non-"1:1" strings are applied, using ConstraintLayout's dimensionRatio format,
            // for example "16:9".
            val params = bg.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = mModel.ratio
            bg.layoutParams = params
        }

        // 内边距
        if (mModel.paddingV > 0 || mModel.paddingH > 0) {
            // paddingH pads left and right, and paddingV pads top and bottom.
            picture_layout.setPadding(mModel.paddingH, mModel.paddingV, mModel.paddingH, mModel.paddingV)
        }

        // 背景
        if (!mModel.bg.isNullOrEmpty()) {
            loadBackground()
        }

        // 相框
        if (mModel.framePosition != -1) {
            // A framePosition of -1 means no frame; otherwise frame holds the drawable resource to
            // show.
            frame.visibility = View.VISIBLE
            frame.setImageResource(mModel.frame)
        }

        // 背景蒙版
        back_mask.setBackgroundColor(mModel.maskColor)

        // 色相，同时更新拾色器的颜色范围
        color_1.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            // Moving the hue bar rebuilds color_2's gradient from black through the new hue to
            // white, then takes whatever color_2 now reports as the mask colour.
            override fun onColorChanged(view: ColorPickerView, color: Int) {
                color_2.setColors(Color.BLACK, color, Color.WHITE)
                mModel.maskColor = color_2.color
                back_mask.setBackgroundColor(mModel.maskColor)
            }

            override fun onStartTrackingTouch(view: ColorPickerView) {}

            override fun onStopTrackingTouch(view: ColorPickerView) {}
        })

        // 拾色器
        color_2.setColors(Color.BLACK, defaultMaskColor, Color.WHITE)
        color_2.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(view: ColorPickerView, color: Int) {
                mModel.maskColor = color
                back_mask.setBackgroundColor(mModel.maskColor)
            }

            override fun onStartTrackingTouch(view: ColorPickerView) {}

            override fun onStopTrackingTouch(view: ColorPickerView) {}
        })

        // Registration sits inside init, and the Activity Result API requires it to happen before
        // the activity is started.
        val pickerPicture = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                mModel.bg = result.firstPath
                loadBackground()
            }
        }

        bg_fill.setOnClickListener {
            if (mModel.bg.isNullOrEmpty()) {
                pickerPicture.launch(MediaPickerParameter())
            } else {
                QMUIDialog.MenuDialogBuilder(this)
                        .addItems(arrayOf("重选画布背景", "移除当前背景")) { dialog, i ->
                            dialog.dismiss()
                            // Item 0 reselects the background; any other index removes it and
                            // restores the mask to full opacity.
                            if (i == 0) {
                                pickerPicture.launch(MediaPickerParameter())
                            } else {
                                mModel.bg = null
                                bg_image.visibility = View.GONE
                                back_mask.alpha = 1f
                            }
                        }
                        .show()
            }
        }
    }

    /**
     * 完成并返回
     */
    private fun finishWithResult() {
        val i = Intent()
        i.putExtra("Model", mModel)
        // The result code is the literal 1, not RESULT_OK, so the caller has to check for 1.
        setResult(1, i)
        finish()
    }

    /**
     * 加载背景
     */
    private fun loadBackground() {
        Glide.with(this)
                .asBitmap()
                .load(mModel.bg)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(drawable: Drawable?) {
                    }

                    // The mask drops to 0.3 alpha whenever a background is shown, so the image
                    // shows through the tint.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        bg_image.visibility = View.VISIBLE
                        bg_image.setImageBitmap(ImageSaver.createBackground(mContext, resource))
                        back_mask.alpha = 0.3f
                    }
                })
    }

    /**
     * 自适应画布
     */
    private fun fitCanvas(bitmap: Bitmap) {
        // Posting defers the work until picture_layout has been laid out, so its width and height
        // are real sizes rather than 0.
        picture_layout.post {
            val params = picture_layout.layoutParams
            val rB = bitmap.width.toFloat() / bitmap.height.toFloat()
            val rN = picture_layout.width.toFloat() / picture_layout.height.toFloat()
            // Fits the bitmap's aspect ratio inside the current box. For a 400x200 bitmap (rB=2)
            // in a 300x300 box (rN=1), rB>rN, so the result is 300 wide and 150 high; a taller
            // bitmap instead keeps the full height and scales the width.
            if (rB > rN) {
                params.width = picture_layout.width
                params.height = (picture_layout.width / rB).toInt()
            } else {
                params.width = (picture_layout.height * rB).toInt()
                params.height = picture_layout.height
            }

            picture_layout.layoutParams = params
            findViewById<ImageView>(R.id.picture).setImageBitmap(bitmap)
        }
    }
}
