/*
 * Lets the user pick a mask shape for a picture and hands the choice back to the caller.
 * createIntent packs a picture path and a ParamsModel; init reads the model back, sets up the top
 * bar and shape list, and starts loading the bitmap. Each tap changes the model's mask resource
 * and list position together and redraws the mask. displayPicture sizes the mask view to fit the
 * frame, then reapplies any mask the model already holds. Confirm returns the edited model, while
 * cancel just finishes.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import alvetix.vnaosd.vnawdeq.adapter.edit.MaskShapeAdapter
import alvetix.vnaosd.vnawdeq.entity.ParamsModel

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.widget.MaskShapeView

import ppgjaj.youme.gongju.R

class MaskShapeActivity : PsBaseActivity() {

    companion object {
        fun createIntent(context: Context?, picture: String, model: ParamsModel): Intent {
            val intents = Intent(context, MaskShapeActivity::class.java)
            // The "Model" key is also read in init and written in returnModel, so all three must
            // stay in step.
            intents.putExtra("Picture", picture)
            intents.putExtra("Model", model)
            return intents
        }
    }

    /**
     * Shared by the tap handler, displayPicture and returnModel: mask holds a drawable resource id
     * and maskPosition a list index, with -1 in both meaning no mask.
     */
    private lateinit var mModel: ParamsModel
    private lateinit var mAdapter: MaskShapeAdapter
    private val topBar by lazy { findViewById<QMUITopBarLayout>(R.id.topBar) }
    private val view_mask by lazy { findViewById<MaskShapeView>(R.id.view_mask) }
    private val recycler_view by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val frame_layout by lazy { findViewById<FrameLayout>(R.id.frame_layout) }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_mask_shape
    }

    override fun init() {
        // When checkPictureArg returns true, setup stops here, before the model is read.
        if (checkPictureArg()) {
            return
        }
        val model = intent.getParcelableExtra<ParamsModel>("Model")
        // Without a model there is nothing to edit or return, so the screen closes.
        if (model == null) {
            finish()
            return
        }
        mModel = model

        topBar.setTitle("图形样式")
        topBar.addLeftImageButton(
            R.mipmap.ic_ps_cancel,
            R.id.top_bar_left_image
        ).setOnClickListener { finish() }
        topBar.addRightImageButton(
            R.mipmap.ic_ps_sure,
            R.id.top_bar_right_image
        ).setOnClickListener { returnModel() }

        // displayPicture runs only when loadBitmap hands over a bitmap; the other callback shows a
        // tip on the top bar.
        loadBitmap({ displayPicture(it) }, { showTip(topBar, "图片错误") })

        mAdapter = MaskShapeAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            // Tapping the selected shape again clears the mask
            if (mAdapter.getSelectedPosition() == position) {
                mModel.mask = -1
                mModel.maskPosition = -1
                mAdapter.setSelectedPosition(-1)
                view_mask.setMaskShape(null)
            } else {
                // checkIcon is used as a drawable resource id and is decoded again in
                // displayPicture, so it must stay a valid resource.
                mModel.mask =
                    mAdapter.getItem(position).checkIcon
                mModel.maskPosition = position
                mAdapter.setSelectedPosition(mModel.maskPosition)
                view_mask.setMaskShape(
                    BitmapFactory.decodeResource(
                        resources,
                        mModel.mask
                    )
                )
            }
        }
        recycler_view.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        (recycler_view.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recycler_view.setAdapter(mAdapter)
    }

    private fun displayPicture(bitmap: Bitmap) {
        // Posting waits until frame_layout has been laid out; before that its size is zero and the
        // ratio below would be meaningless.
        frame_layout.post(Runnable {
            val layoutParams = view_mask.getLayoutParams()
            var realWidth: Int
            var realHeight: Int
            // Fit the picture inside the frame while keeping its aspect ratio
            val percentOfPicture = bitmap.getWidth() / bitmap.getHeight().toFloat()
            // For example, a 2000x1000 bitmap has ratio 2.0 and a 1080x1440 frame has 0.75; since
            // 2.0 > 0.75, the width becomes 1080 and the height becomes 540.
            if (percentOfPicture > frame_layout.getWidth() / frame_layout.getHeight().toFloat()) {
                realWidth = frame_layout.getWidth()
                realHeight = (realWidth / percentOfPicture).toInt()
            } else {
                realHeight = frame_layout.getHeight()
                realWidth = (realHeight * percentOfPicture).toInt()
            }
            layoutParams.width = realWidth
            layoutParams.height = realHeight
            view_mask.setLayoutParams(layoutParams)
            view_mask.setImageBitmap(bitmap)
            // Posting again lets the resized view lay out first, and then a mask stored in the
            // incoming model is shown and selected in the list.
            view_mask.post(Runnable {
                if (mModel.maskPosition != -1) {
                    mAdapter.setSelectedPosition(mModel.maskPosition)
                    view_mask.setMaskShape(
                        BitmapFactory.decodeResource(
                            resources,
                            mModel.mask
                        )
                    )
                }
            })
        })
    }

    private fun returnModel() {
        val intent = Intent()
        intent.putExtra("Model", mModel)
        // The caller receives result code 1 and the changed model under the "Model" key.
        setResult(1, intent)
        finish()
    }
}
