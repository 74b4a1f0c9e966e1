/*
 * Edits a single picture's frame settings and hands them back to the caller. The ParamsModel from
 * the "Model" extra carries padding, frame, background and mask colour; each control writes
 * straight into it, and returnResult sends the same object back. The picture arrives
 * asynchronously through loadBitmap, so the padding seek bar stays disabled until the bitmap field
 * is set. The frame list, background image and mask are drawn as layers over the picture
 * container, and their start state is restored from the model.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.adapter.edit.FramePhotoAdapter
import alvetix.vnaosd.vnawdeq.entity.ParamsModel
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import ppgjaj.youme.gongju.R

class FramePhotoActivity : PsBaseActivity() {

    companion object {

        /**
         * Packs the picture path and the current settings into the two extras that init reads back
         * under the same keys.
         */
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            return Intent(context, FramePhotoActivity::class.java).also {
                it.putExtra("Picture", picture)
                it.putExtra("Model", model)
            }
        }
    }

    private lateinit var model: ParamsModel

    private lateinit var bitmap: Bitmap

    private lateinit var adapter: FramePhotoAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_frame_photo
    }

    override fun init() {
        // When checkPictureArg returns true, init stops before any view is set up.
        if (checkPictureArg()) return

        // Without a model there is nothing to edit or return, so the screen closes.
        this.model = intent.getParcelableExtra("Model") ?: run {
            finish()
            return
        }

        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("画框")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { returnResult() }

        // bitmap is assigned only in this success callback, which also enables the padding seek
        // bar whose listener reads it.
        loadBitmap({
            this.bitmap = it
            findViewById<SeekBar>(ViewIds.paddingSeekBar).isEnabled = true
            displayBitmap(it)
        }, {
            showTip(findViewById(ViewIds.topBar), "图片错误")
        })

        // Padding saved by an earlier edit is applied straight away, before the seek bar is
        // touched.
        if (model.paddingV > 0 || model.paddingH > 0) {
            findViewById<FrameLayout>(ViewIds.pictureContainer).setPadding(model.paddingH, model.paddingV, model.paddingH, model.paddingV)
        }

        findViewById<SeekBar>(ViewIds.paddingSeekBar).progress = model.paddingPercentage
        // Disabled here, after the progress is set; only the bitmap success callback enables it
        // again.
        findViewById<SeekBar>(ViewIds.paddingSeekBar).isEnabled = false
        findViewById<TextView>(ViewIds.paddingText).text = model.paddingPercentage.toString()
        findViewById<SeekBar>(ViewIds.paddingSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.paddingText).text = progress.toString()
                model.paddingPercentage = progress
                val layout = findViewById<FrameLayout>(ViewIds.pictureContainer)
                // Vertical padding follows the percentage; horizontal keeps the picture's aspect ratio
                layout.height.toFloat().div(600f).let { s ->
                    model.paddingV = ((100 - model.paddingPercentage).times(s)).toInt()
                    // Continuing the example with an 800 x 1000 bitmap, paddingH is 120 / 1000 *
                    // 800 = 96.
                    model.paddingH = (model.paddingV.toFloat().div(bitmap.height.toFloat()).times(bitmap.width)).toInt()
                    layout.setPadding(model.paddingH, model.paddingV, model.paddingH, model.paddingV)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        if (!model.bg.isNullOrEmpty()) {
            loadBackground()
        }

        findViewById<View>(ViewIds.maskView).setBackgroundColor(model.maskColor)

        adapter = FramePhotoAdapter()
        // Tapping the item that is already selected clears the frame, and -1 in both model fields
        // means no frame.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.selectedPosition == position) {
                model.frame = -1
                model.framePosition = -1
                adapter.selectedPosition = -1
                findViewById<ImageView>(ViewIds.frameImage).visibility = View.GONE
            } else {
                model.frame = adapter.getItem(position).bigIcon
                model.framePosition = position
                adapter.selectedPosition = position
                findViewById<ImageView>(ViewIds.frameImage).let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(model.frame)
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.frameList).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            (it.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            it.adapter = adapter
        }

        // Restores a frame chosen in an earlier session, so the list highlight and the overlay
        // match the model.
        if (model.framePosition != -1) {
            adapter.selectedPosition = model.framePosition
            findViewById<ImageView>(ViewIds.frameImage).let {
                it.visibility = View.VISIBLE
                it.setImageResource(model.frame)
            }
        }
    }

    /**
     * Loads model.bg as a bitmap and shows the result of ImageSaver.createBackground behind the
     * picture.
     */
    private fun loadBackground() {
        Glide.with(this).asBitmap()
            .load(model.bg)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<ImageView>(ViewIds.backgroundImage).let {
                        it.visibility = View.VISIBLE
                        it.setImageBitmap(ImageSaver.createBackground(mContext, resource))
                    }
                    // The mask colour is set in init; once a background is shown, the mask is made
                    // partly transparent over it.
                    findViewById<View>(ViewIds.maskView).alpha = 0.3f
                }
            })
    }

    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("Model", model)
        // The result code is 1, not Activity.RESULT_OK (-1).
        setResult(1, intent)
        finish()
    }

    private fun displayBitmap(bitmap: Bitmap) {
        // Posted so the container's width and height are measured before they are read.
        findViewById<FrameLayout>(ViewIds.pictureContainer).post {
            // Fit the container to the picture's aspect ratio
            findViewById<FrameLayout>(ViewIds.pictureContainer).let {
                val params = it.layoutParams
                val rate = bitmap.width.toFloat() / bitmap.height
                val screenRate = it.width.toFloat() / it.height
                // Example: a 1000 x 1500 container has screenRate 0.67. A 2000 x 1000 bitmap has
                // rate 2, which is greater, so the container becomes 1000 wide and 500 high. A
                // taller picture instead keeps the full height and narrows the width.
                if (rate > screenRate) {
                    params.width = it.width
                    params.height = (it.width / rate).toInt()
                } else {
                    params.width = (it.height * rate).toInt()
                    params.height = it.height
                }
                it.layoutParams = params
            }
            findViewById<ImageView>(ViewIds.pictureImage).setImageBitmap(bitmap)
        }
    }
}
