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
import com.zero.magicshow.stickers.d_2

import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.adapter.edit.StickerAdapter
import alvetix.vnaosd.vnawdeq.adapter.edit.StickerTypeAdapter
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver

import h.g.a.o.e_2
import h.g.a.o.f_2
import h.g.a.o.n_2

import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_ps_sticker.*
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R

class PsStickerActivity : PsBaseActivity() {

    /**
     * -1 means no "Flag" extra was passed; the saved path is then returned as the activity result
     * instead of opening PsSaveActivity.
     */
    private var flag = -1

    companion object Navigator {

        fun launch(context: Context?, picture: String, flag: Int) {
            context?.startActivity<PsStickerActivity>(
                "Picture" to picture,
                "Flag" to flag
            )
        }

        /**
         * Leaves out "Flag", so this screen returns its result to the caller rather than launching
         * the save screen.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsStickerActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }

    }

    override fun onPostInit() {
        super.onPostInit()
        (topBar as QMUITopBarLayout).post { saveAndFinish() }
    }

    override fun init() {
        if (checkPictureArg()) return
        flag = intent.getIntExtra("Flag", -1)
        (topBar as QMUITopBarLayout)
            .v("贴纸")
        (topBar as QMUITopBarLayout)
            .i(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        (topBar as QMUITopBarLayout)
            .t(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener {
                onConfirmClick()
            }
        loadBitmap({ bitmap ->
            displayBitmap(bitmap)
        }, {
            showTip(topBar as QMUITopBarLayout, "图片错误")
        })
        setupAdapters()
    }

    override fun handleBackPressed() {
        // The first back press only hides an open panel; the next one leaves the screen.
        if (hideStickerPanel()) {
            super.handleBackPressed()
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
            // Clearing the selection makes the next tap on any type open the panel again instead
            // of closing it.
            stickerTypeAdapter.setSelectedPosition(-1)
            n_2.j(this.stickerPanel, 200, null, true, e_2.TOP_TO_BOTTOM)
            false
        } else {
            true
        }
    }

    private fun setupAdapters() {
        stickerTypeAdapter = StickerTypeAdapter()
        stickerTypeAdapter.U({ _, v, i ->
            if (stickerTypeAdapter.getSelectedPosition() == i) {
                hideStickerPanel()
                return@U
            }
            stickerTypeAdapter.setSelectedPosition(i)
            // Only type 0 loads a sticker list; other types keep whatever the grid showed before.
            if (i == 0) {
                stickerAdapter.P(
                    BitmapOptions.getStickers()
                )
            }
            if (stickerPanel.visibility != View.VISIBLE) {
                n_2.i(this.stickerPanel, 200, null, true, e_2.BOTTOM_TO_TOP)
            }
        })
        stickerTypeRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (stickerTypeRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        stickerTypeRecycler.adapter = stickerTypeAdapter

        stickerAdapter = StickerAdapter()
        stickerAdapter.U({ _, v, i ->
            val stickerView = stickerCanvas as StickerView?
            val id = stickerAdapter.y(i).toInt()
            d_2.a(stickerView, id)
        })
        stickerRecycler.layoutManager = GridLayoutManager(this, 5)
        // The column count given here must match the grid's 5 spans.
        stickerRecycler.addItemDecoration(
            GridSpacingItemDecoration(5, f_2.a(activityContext, 5), f_2.a(activityContext, 5))
        )
        stickerRecycler.adapter = stickerAdapter
        stickerPanelClose.setOnClickListener {
            hideStickerPanel()
        }
    }

    private fun saveAndFinish() {
        if ((stickerCanvas as StickerView).s()) {
            finish()
        } else {
            (stickerCanvas as StickerView).setLocked(true)
            showLoading()
            // Merge the stickers into the picture and save it off the main thread.
            thread {
                // Safe to cast only because displayBitmap set the image with setImageBitmap.
                var drawable = (pictureImage as ImageView).drawable
                val bitmap = ImageSaver.mergeBitmap(
                    (drawable as BitmapDrawable).bitmap,
                    (stickerCanvas as StickerView).k()
                )
                val path = ImageSaver.saveBitmap(activityContext, bitmap, App.getInstance().getSavePath()).apply {
                    Log.d("TAG", "path:$this")
                }
                // Result, navigation and finish must run on the main thread.
                runOnUiThread {
                    hideLoading()
                    if (flag == -1) {
                        setResult(Activity.RESULT_OK, createResultIntent(path))
                    } else {
                        PsSaveActivity.launch(baseHelper, path)
                    }
                    finish()
                }

            }
        }
    }

    // Fits the picture into its container keeping the aspect ratio, and sizes the sticker layer to match.
    private fun displayBitmap(bitmap: Bitmap) {
        (pictureContainer as FrameLayout).post {
            val imageView = pictureImage as ImageView
            val layoutParams = imageView.layoutParams
            // Posted so the container has been laid out and its width and height are known. If the
            // bitmap is wider than the container, width fills the container and height is scaled;
            // otherwise height fills. Example: a 4000x3000 bitmap (ratio 1.33) in a 1080x1500
            // container (ratio 0.72) becomes 1080x810.
            val rawRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            val container = pictureContainer as FrameLayout
            val containerRatio = container.width.toFloat() / container.height.toFloat()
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
            // The sticker layer takes exactly the image's displayed size, so sticker positions
            // line up with the picture when merged.
            mLayoutParams.width = layoutParams.width
            mLayoutParams.height = layoutParams.height
            stickerView.layoutParams = mLayoutParams
        }
    }
}
