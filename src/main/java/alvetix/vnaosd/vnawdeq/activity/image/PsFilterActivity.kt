/*
 * Shows a picture in a preview, lets the user pick a filter from a horizontal list, and saves the
 * filtered result. init reads the extras, wires the top-bar cancel and confirm buttons, and loads
 * the bitmap. The loaded bitmap goes to showPreviewBitmap, which defers sizing to
 * fitBitmapToPreview until the container has been laid out. A clicked position is kept in
 * filterIndex and applied by applySelectedFilter, which onViewReady posts. Saving renders on a
 * worker thread, then either returns the saved path as the result when flag is -1 or opens
 * PsSaveActivity.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.core.widget.MagicImageView
import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.adapter.edit.FilterAdapter
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import com.zero.magicshow.filter.FilterType
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R
import kotlin.concurrent.thread

class PsFilterActivity : PsBaseActivity() {

    companion object {

        /**
         * Any flag other than -1 makes a confirmed save open PsSaveActivity instead of returning a
         * result; with a null context nothing is started.
         */
        fun start(context: Context?, picture: String, flag: Int) {
            context?.startActivity<PsFilterActivity>(
                "Picture" to picture,
                "Flag" to flag
            )
        }

        /**
         * No "Flag" extra is put here, so init reads -1 and the saved path comes back through
         * setResult.
         */
        fun newIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsFilterActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    /**
     * flag -1 selects the setResult path in saveFilteredPicture; filterIndex stays -1 until a list
     * item is clicked.
     */
    private var flag = -1
    private var filterIndex = -1
    private lateinit var filterAdapter: FilterAdapter

    override fun getLayoutId(): Int =
        R.layout.activity_ps_filter

    override fun init() {
        // When checkPictureArg returns true, init returns before any view or filterAdapter is set
        // up.
        if (checkPictureArg()) return

        flag = intent.getIntExtra("Flag", -1)

        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("滤镜")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { view: View ->
                onCancelClick(
                    view
                )
            }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { view: View ->
                onSureClick(
                    view
                )
            }

        // The first lambda receives the loaded bitmap; the second shows an error tip on the top
        // bar.
        loadBitmap({ showPreviewBitmap(it) }) {
            showTip(
                findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "图片错误"
            )
        }

        filterAdapter = FilterAdapter()
        filterAdapter.setOnItemClickListener { _, _, position ->
            this.onFilterItemClick(
                position
            )
        }
        findViewById<RecyclerView>(ViewIds.filterList).run {
            layoutManager = LinearLayoutManager(this@PsFilterActivity, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            adapter = filterAdapter
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        // Posting to the top bar delays applying the filter until the queued UI work ahead of it
        // has run.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            applySelectedFilter()
        }
    }

    private fun applySelectedFilter() {
        // The same filterIndex drives both the list highlight and the filter set on the preview,
        // so the two stay in step.
        filterAdapter.setSelectedPosition(filterIndex)
        findViewById<MagicImageView>(ViewIds.magicImage).setFilter(filterAdapter.getItem(filterIndex))
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onSureClick(view: View) {
        saveFilteredPicture()
    }

    private fun onFilterItemClick(position: Int) {
        // Clicking the already-highlighted item changes nothing, not even filterIndex.
        if (filterAdapter.selectedPosition == position) {
            return
        }
        filterIndex = position
        // Positions 0 to 3 are applied to the preview at once; any higher position goes
        // through showAd first.
        if (filterIndex < 4) {
            // Re-running onViewReady also repeats super.onViewReady() before the selected filter is
            // posted.
            onViewReady()
        } else {
            // filterIndex is already updated here, so any later applySelectedFilter call uses this
            // position.
            showAd()
        }
    }

    private fun saveFilteredPicture() {
        // With no filter chosen, or no picture shown yet, the activity closes without saving and
        // without setting a result.
        if (findViewById<MagicImageView>(ViewIds.magicImage).filterType == FilterType.NONE || findViewById<MagicImageView>(ViewIds.magicImage).drawable == null) {
            finish()
            return
        }
        showLoading()
        // Saving runs on a worker thread; the result is handled back on the UI thread.
        thread {
            // The one-second sleep sits between render() and reading the view's bitmap, so the
            // saved bitmap is read only after that delay.
            findViewById<MagicImageView>(ViewIds.magicImage).render()
            Thread.sleep(1000)
            val path = ImageSaver.saveBitmap(
                mContext,
                findViewById<MagicImageView>(ViewIds.magicImage).bitmap,
                App.getInstance().getSavePath()
            )
            runOnUiThread {
                hideLoading()
                // Both branches end in finish(), so this activity closes whether the path is
                // returned or handed to PsSaveActivity.
                if (flag == -1) {
                    setResult(RESULT_OK, createResultIntent(path))
                } else {
                    PsSaveActivity.start(
                        mActivity,
                        path
                    )
                }
                finish()
            }
        }

    }

    private fun showPreviewBitmap(bitmap: Bitmap) {
        findViewById<MagicImageView>(ViewIds.magicImage).setZOrderOnTop(false)
        // Posting waits for the container's layout pass; before it, width and height can be 0 and
        // the ratio in fitBitmapToPreview would be NaN or infinite.
        findViewById<FrameLayout>(ViewIds.imageContainer).post { fitBitmapToPreview(bitmap) }
    }

    // Sizes both preview views to fit the container while keeping the bitmap's aspect ratio.
    private fun fitBitmapToPreview(bitmap: Bitmap) {
        val imgLayout = findViewById<MagicImageView>(ViewIds.magicImage).layoutParams
        run {
            val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            val imgParentLayout = findViewById<FrameLayout>(ViewIds.imageContainer)
            val imgParentRatio = imgParentLayout.width.toFloat() / imgParentLayout.height.toFloat()
            // Example: a 2000x1000 bitmap (ratio 2.0) in a 1080x1440 container (ratio 0.75) is
            // wider, so it gets 1080x540; a 1000x2000 bitmap (ratio 0.5) gets 720x1440.
            if (bitmapRatio > imgParentRatio) {
                imgLayout.width = imgParentLayout.width
                imgLayout.height = (imgParentLayout.width / bitmapRatio).toInt()
            } else {
                imgLayout.width = (imgParentLayout.height * bitmapRatio).toInt()
                imgLayout.height = imgParentLayout.height
            }
        }
        findViewById<MagicImageView>(ViewIds.magicImage).layoutParams = imgLayout
        findViewById<MagicImageView>(ViewIds.magicImage).setImageBitmap(bitmap)


        // The copy view takes the exact size and bitmap of the preview, so the two views cover the
        // same area.
        val copyLayout = findViewById<ImageView>(ViewIds.imageCopy).layoutParams
        copyLayout.width = imgLayout.width
        copyLayout.height = imgLayout.height
        findViewById<ImageView>(ViewIds.imageCopy).layoutParams = copyLayout
        findViewById<ImageView>(ViewIds.imageCopy).setImageBitmap(bitmap)
    }
}
