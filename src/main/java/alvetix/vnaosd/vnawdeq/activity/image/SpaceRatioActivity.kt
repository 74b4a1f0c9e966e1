/*
 * Lets the user pick the width:height ratio of a preview frame that shows the picture with the
 * model's mask colour and padding. createIntent packs the picture string and a ParamsModel into
 * the Intent, and init reads the model back. Each radio button, and the starting ratio, goes
 * through showRatio. showRatio both stores the ratio in the model and resizes the frame, so the
 * model always matches what is on screen. Confirming returns result code 1 with the updated model;
 * cancelling finishes without setting a result.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.entity.ParamsModel
import ppgjaj.youme.gongju.R

/** Picks the shape (width:height) of SpaceActivity's frame; returns code 1 with the model. */
class SpaceRatioActivity : PsBaseActivity() {

    companion object {
        /**
         * The caller passes its current model, so the screen starts from the existing ratio,
         * colour and padding rather than from defaults.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            return Intent(context, SpaceRatioActivity::class.java).putExtra("Picture", picture).putExtra("Model", model)
        }
    }

    private lateinit var model: ParamsModel

    override fun getLayoutId() = R.layout.activity_ps_space_ratio

    override fun init() {
        if (checkPictureArg()) return
        // A launch without a parcelled model closes the screen at once, so later code can use
        // model without a null check.
        model = intent.getParcelableExtra("Model") ?: run {
            finish()
            return
        }
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("比例")
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        // The returned model is the same instance that showRatio changed, so it carries the last
        // ratio tapped.
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener {
            setResult(1, Intent().putExtra("Model", model))
            finish()
        }
        loadBitmap({ findViewById<ImageView>(R.id.picture).setImageBitmap(it) }, { showTip(topBar, "图片错误") })
        findViewById<FrameLayout>(ViewIds.previewFrame).setBackgroundColor(model.maskColor)
        findViewById<ImageView>(R.id.picture).setPadding(model.paddingH, model.paddingV, model.paddingH, model.paddingV)
        val group = findViewById<RadioGroup>(R.id.ratioGroup)
        // Checks only the button whose label equals the model's ratio, for example "1:1" by
        // default. If no label matches, no button is checked, but the ratio is still applied.
        for (i in 0 until group.childCount) {
            val button = group.getChildAt(i) as RadioButton
            button.isChecked = button.text.toString() == model.ratio
            button.setOnClickListener { showRatio(button.text.toString()) }
        }
        showRatio(model.ratio)
    }

    private fun showRatio(ratio: String) {
        model.ratio = ratio
        val frame = findViewById<FrameLayout>(ViewIds.previewFrame)
        (frame.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = ratio
        frame.requestLayout()
    }
}
