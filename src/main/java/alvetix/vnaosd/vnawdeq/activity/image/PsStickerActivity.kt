/*
 * Lets the user place image stickers over a picture and saves the combined result. init reads the
 * launch flag, sets up the top bar, loads the picture and shows it with displayBitmap, then wires
 * two lists. The horizontal type list opens and closes a bottom sticker panel, and the five-column
 * grid adds the tapped sticker to the sticker canvas, which is sized to match the picture.
 * saveAndFinish merges the picture bitmap with the canvas bitmap on a worker thread and saves the
 * file. It then either returns the path as the activity result or opens the save screen, depending
 * on the flag.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.StickerHelper

import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.adapter.edit.StickerAdapter
import alvetix.vnaosd.vnawdeq.adapter.edit.StickerTypeAdapter
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper

import kotlin.concurrent.thread
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R

class PsStickerActivity : PsBaseActivity() {

    /**
     * Stays -1 when the screen is opened through newIntent, which puts no "Flag" extra, and then
     * the saved path goes back through setResult. start supplies a flag, so the save screen opens
     * instead unless that flag is -1.
     */
    private var flag = -1
    /**
     * Each of these getters calls findViewById on every access, so the layout must already be set
     * before any of them is read.
     */
    private val topBar: View get() = findViewById<View>(R.id.topBar)
    private val stickerPanel: View get() = findViewById<View>(R.id.stickerPanel)
    private val stickerTypeRecycler: RecyclerView get() = findViewById<RecyclerView>(R.id.stickerTypeRecycler)
    private val stickerRecycler: RecyclerView get() = findViewById<RecyclerView>(R.id.stickerRecycler)
    private val stickerCanvas: View get() = findViewById<View>(R.id.stickerCanvas)
    private val stickerPanelClose: View get() = findViewById<View>(R.id.stickerPanelClose)
    private val pictureImage: View get() = findViewById<View>(R.id.pictureImage)
    private val pictureContainer: View get() = findViewById<View>(R.id.pictureContainer)

    companion object {

        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity<PsStickerActivity>(
                "Picture" to picture,
                "Flag" to flag
            )
        }

        fun newIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsStickerActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }

    }

    override fun onViewReady() {
        super.onViewReady()
        (topBar as QMUITopBarLayout).post { saveAndFinish() }
    }

    override fun init() {
        // init stops here when checkPictureArg returns true, leaving the flag, top bar, picture
        // and adapters unset.
        if (checkPictureArg()) return
        flag = intent.getIntExtra("Flag", -1)
        (topBar as QMUITopBarLayout)
            .setTitle("贴纸")
        (topBar as QMUITopBarLayout)
            .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        (topBar as QMUITopBarLayout)
            .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                showAd()
            }
        loadBitmap({ bitmap ->
            displayBitmap(bitmap)
        }, {
            showTip(topBar as QMUITopBarLayout, "图片错误")
        })
        setupAdapters()
    }

    override fun handleBack() {
        // The first back press only closes an open sticker panel, and the base back handling runs
        // only once the panel is already hidden.
        if (hideStickerPanel()) {
            super.handleBack()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_sticker
    }

    private lateinit var stickerAdapter: StickerAdapter
    private lateinit var stickerTypeAdapter: StickerTypeAdapter

    // Returns true when the sticker panel was already hidden.
    private fun hideStickerPanel(): Boolean {
        return if (stickerPanel.visibility==View.VISIBLE) {
            // Clearing the selection means the next tap on any type, including the one last
            // chosen, opens the panel again rather than closing it.
            stickerTypeAdapter.setSelectedPosition(-1)
            QMUIViewHelper.slideOut(this.stickerPanel, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
            false
        } else {
            true
        }
    }

    private fun setupAdapters() {
        stickerTypeAdapter = StickerTypeAdapter()
        stickerTypeAdapter.setOnItemClickListener({ _, v, i ->
            if (stickerTypeAdapter.getSelectedPosition() == i) {
                hideStickerPanel()
                return@setOnItemClickListener
            }
            stickerTypeAdapter.setSelectedPosition(i)
            // Only the type at position 0 loads a list, from BitmapOptions.getStickers(), so other
            // types select and open the panel but leave the grid showing its previous items.
            if (i == 0) {
                stickerAdapter.setList(
                    BitmapOptions.getStickers()
                )
            }
            if (stickerPanel.visibility != View.VISIBLE) {
                QMUIViewHelper.slideIn(this.stickerPanel, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
            }
        })
        stickerTypeRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (stickerTypeRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        stickerTypeRecycler.adapter = stickerTypeAdapter

        stickerAdapter = StickerAdapter()
        stickerAdapter.setOnItemClickListener({ _, v, i ->
            val stickerView = stickerCanvas as StickerView?
            val id = stickerAdapter.getItem(i).toInt()
            StickerHelper.addImageSticker(stickerView, id)
        })
        stickerRecycler.layoutManager = GridLayoutManager(this, 5)
        // Five columns with 5 dp spacing, matching the GridLayoutManager span of 5.
        stickerRecycler.addItemDecoration(
            GridSpacingItemDecoration(5, QMUIDisplayHelper.dp2px(mContext, 5), QMUIDisplayHelper.dp2px(mContext, 5))
        )
        stickerRecycler.adapter = stickerAdapter
        stickerPanelClose.setOnClickListener {
            hideStickerPanel()
        }
    }

    private fun saveAndFinish() {
        // No sticker, or no picture shown yet: nothing to merge, the screen just closes.
        if ((stickerCanvas as StickerView).isEmpty() || (pictureImage as ImageView).drawable == null) {
            finish()
        } else {
            (stickerCanvas as StickerView).setLocked(true)
            showLoading()
            // Merge the stickers into the picture and save it off the main thread.
            thread {
                // The cast to BitmapDrawable holds for the image set by displayBitmap, because
                // setImageBitmap wraps the bitmap in a BitmapDrawable.
                var drawable = (pictureImage as ImageView).drawable
                val bitmap = ImageSaver.mergeBitmaps(
                    (drawable as BitmapDrawable).bitmap,
                    (stickerCanvas as StickerView).stickerBitmap
                )
                val path = ImageSaver.saveBitmap(mContext, bitmap, App.getInstance().getSavePath()).apply {
                    Log.d("TAG", "path:$this")
                }
                // Hiding the loading view, setting the result and finishing all touch the UI, so
                // they return to the main thread after the file is written.
                runOnUiThread {
                    hideLoading()
                    if (flag == -1) {
                        setResult(Activity.RESULT_OK, createResultIntent(path))
                    } else {
                        PsSaveActivity.start(mActivity, path)
                    }
                    finish()
                }

            }
        }
    }

    // Fits the picture into its container keeping the aspect ratio, and sizes the sticker layer to match.
    private fun displayBitmap(bitmap: Bitmap) {
        (pictureContainer as FrameLayout).post {
            // Runs inside post so the container has been measured and its width and height are not
            // zero.
            val imageView = pictureImage as ImageView
            val layoutParams = imageView.layoutParams
            val rawRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            val container = pictureContainer as FrameLayout
            val containerRatio = container.width.toFloat() / container.height.toFloat()
            // A picture wider than the container fills its width. For example, a 2000x1000 bitmap
            // (ratio 2.0) in a 1080x1620 container (ratio about 0.667) becomes 1080x540. A
            // 1000x2000 bitmap (ratio 0.5) in the same container takes the else branch and becomes
            // 810x1620.
            if (rawRatio > containerRatio) {
                layoutParams.width = container.width
                layoutParams.height = (container.width.toFloat() / rawRatio).toInt()
            } else {
                layoutParams.width = (container.height.toFloat() * rawRatio).toInt()
                layoutParams.height = container.height
            }
            imageView.layoutParams = layoutParams
            imageView.setImageBitmap(bitmap)
            val stickerView = stickerCanvas as StickerView
            val mLayoutParams = stickerView.layoutParams
            // The sticker canvas gets the same size as the picture, so the canvas bitmap lines up
            // with the picture bitmap when the two are merged.
            mLayoutParams.width = layoutParams.width
            mLayoutParams.height = layoutParams.height
            stickerView.layoutParams = mLayoutParams
        }
    }
}
