/*
 * Edits a picture shown inside a framed preview, keeping a history of result image paths with undo
 * and redo. A horizontal icon menu opens other editing screens through one result launcher; a
 * returned picture path becomes a new history entry, and a returned ParamsModel updates the mask
 * colour, background, frame ratio and padding. A seek bar also sets the padding directly, and both
 * the result and original images always get the same padding, so pressing the compare button swaps
 * views without moving the picture. recordPath, currentPosition and paramsModel are the shared
 * state, and init must run before any of it is used. Saving captures the preview frame to a file
 * on a worker thread and then opens the save screen.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.adapter.edit.IconAdapter
import alvetix.vnaosd.vnawdeq.entity.ParamsModel
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R
import kotlin.concurrent.thread
import kotlin.math.min

class SpaceActivity : PsBaseActivity() {

    /**
     * Index into recordPath of the image now shown; it stays between 0 and recordPath.size - 1,
     * because the undo and redo buttons are disabled at those ends.
     */
    private var currentPosition = 0

    /**
     * Launcher shared by every editor screen; it is assigned in initListeners, so openEditor must
     * not run before init finishes.
     */
    private lateinit var turnFun: ActivityResultLauncher<Intent>
    private lateinit var adapter: IconAdapter

    /**
     * History of result image paths; entry 0 is the starting picture added in init, so undo can
     * never go below it.
     */
    private val recordPath = arrayListOf<String>()
    private var paramsModel = ParamsModel()

    /**
     * Six icons, one for each menu position that openEditor handles (0 to 5); the getter builds a
     * new list on every read.
     */
    private val filterIcons
        get() = arrayListOf(
            R.mipmap.ic_space_btn01, R.mipmap.ic_space_btn02, R.mipmap.ic_space_btn03,
            R.mipmap.ic_space_btn04, R.mipmap.ic_space_btn05, R.mipmap.ic_space_btn06
        )

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).setOnClickListener { undoRecord() }
        findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).setOnClickListener { redoRecord() }
        // Holding the button shows the untouched original and lifting the finger brings the result
        // back; returning false lets the button still get its normal touch handling.
        findViewById<QMUIAlphaImageButton>(ViewIds.compareButton).setOnTouchListener { _: View, event: MotionEvent ->
            //View.setOnTouchListener 优先调用 onTouch()，只有在它return false的情况下，才去执行 onTouchEvent
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<ImageView>(ViewIds.originalImage).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.resultImage).visibility = View.GONE
            } else if (event.action == MotionEvent.ACTION_UP) {
                findViewById<ImageView>(ViewIds.originalImage).visibility = View.GONE
                findViewById<ImageView>(ViewIds.resultImage).visibility = View.VISIBLE
            }
            false
        }
        findViewById<SeekBar>(ViewIds.paddingSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.paddingValueText).text = progress.toString()
                paramsModel.paddingPercentage = progress
                // Padding is min(frame width, height) / 600 times (100 - progress), so a higher
                // progress gives a smaller margin. Example: a 1080 x 1350 frame at progress 50
                // gives 1.8 * 50 = 90 px on each side, progress 100 gives 0, and progress 0 gives
                // 180 px.
                paramsModel.paddingV = ((min(
                    findViewById<FrameLayout>(ViewIds.previewFrame).width,
                    findViewById<FrameLayout>(ViewIds.previewFrame).height
                ) / 600f) * (100 - paramsModel.paddingPercentage)).toInt()
                // Horizontal and vertical padding are kept equal, so the margin is the same on all
                // four sides.
                paramsModel.paddingH = paramsModel.paddingV
                findViewById<ImageView>(ViewIds.resultImage).setPadding(paramsModel.paddingH, paramsModel.paddingV, paramsModel.paddingH, paramsModel.paddingV)
                findViewById<ImageView>(ViewIds.originalImage).setPadding(paramsModel.paddingH, paramsModel.paddingV, paramsModel.paddingH, paramsModel.paddingV)
            }

            override fun onStartTrackingTouch(bar: SeekBar) = Unit
            override fun onStopTrackingTouch(bar: SeekBar) = Unit
        })

        // RESULT_OK carries a new image path under "Picture" and adds it to the history; result
        // code 1 carries a ParamsModel under "Model" for layout settings. A result with any other
        // code is ignored.
        turnFun = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                pushRecord(result.data?.getStringExtra("Picture"))
            }
            if (result.resultCode == 1) {
                applyParams(result.data?.getParcelableExtra("Model"))
            }
        }
    }

    private fun undoRecord() {
        // The undo button is disabled once index 0 is reached, so this never goes below the first
        // record; redo becomes possible again because a later record now exists.
        currentPosition--
        if (currentPosition == 0) {
            findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).isEnabled = false
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).isEnabled = true
        refreshPreview()
    }

    private fun redoRecord() {
        // The redo button is disabled once the last record is reached, so the index never passes
        // recordPath.size - 1.
        currentPosition++
        if (currentPosition == recordPath.size - 1) {
            findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).isEnabled = false
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).isEnabled = true
        refreshPreview()
    }

    private fun refreshPreview() {
        // The current image stays visible while the next record loads
        Glide.with(mContext)
            .load(recordPath[currentPosition])
            .apply(BitmapOptions.DEFAULT)
            .placeholder(findViewById<ImageView>(ViewIds.resultImage).drawable)
            .into(findViewById<ImageView>(ViewIds.resultImage))
    }

    private fun openEditor(position: Int) {
        // Every editor gets the current history entry, so after an undo the user edits the earlier
        // image.
        val path = recordPath[currentPosition]
        return when (position) {
            0 -> turnFun.launch(PsFilterActivity.newIntent(mContext, path))
            // Only the canvas and ratio screens receive paramsModel, since they change layout
            // settings and not pixels.
            1 -> turnFun.launch(SpaceCanvasActivity.newIntent(mContext, path, paramsModel))
            2 -> turnFun.launch(PsBlurActivity.newIntent(mContext, path))
            3 -> turnFun.launch(PsTxtActivity.newIntent(mContext, path))
            4 -> turnFun.launch(PsStickerActivity.newIntent(mContext, path))
            5 -> turnFun.launch(SpaceRatioActivity.createIntent(mContext, path, paramsModel))
            else -> Unit
        }
    }

    /**
     * A null model means nothing changed. Each setting is copied and applied only when it differs
     * from the current one, so views that did not change are left alone.
     */
    private fun applyParams(params: ParamsModel?) {
        params ?: return
        if (paramsModel.maskColor != params.maskColor) {
            paramsModel.maskColor = params.maskColor
            findViewById<View>(ViewIds.maskView).setBackgroundColor(paramsModel.maskColor)
        }
        if (paramsModel.bg != params.bg) {
            paramsModel.bg = params.bg
            // With no background image the mask is fully opaque. With a background, the bitmap
            // loads asynchronously and the mask drops to 0.3 alpha once it is ready, so the
            // background shows through.
            if (paramsModel.bg.isNullOrEmpty()) {
                findViewById<ImageView>(ViewIds.backgroundImage).visibility = View.GONE
                findViewById<View>(ViewIds.maskView).alpha = 1f
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(paramsModel.bg)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) = Unit
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            findViewById<ImageView>(ViewIds.backgroundImage).visibility = View.VISIBLE
                            findViewById<ImageView>(ViewIds.backgroundImage).setImageBitmap(ImageSaver.createBackground(mContext, resource))
                            findViewById<View>(ViewIds.maskView).alpha = 0.3f
                        }
                    })
            }
        }
        if (paramsModel.ratio != params.ratio) {
            paramsModel.ratio = params.ratio
            // The ratio string is used as the ConstraintLayout dimensionRatio. The params are
            // assigned back to the view so the new ratio takes effect.
            val preLayoutParams = findViewById<FrameLayout>(ViewIds.previewFrame).layoutParams as ConstraintLayout.LayoutParams
            preLayoutParams.dimensionRatio = paramsModel.ratio
            findViewById<FrameLayout>(ViewIds.previewFrame).layoutParams = preLayoutParams
        }
        if (paramsModel.paddingV != params.paddingV || paramsModel.paddingH != params.paddingH) {
            paramsModel.paddingV = params.paddingV
            paramsModel.paddingH = params.paddingH
            findViewById<ImageView>(ViewIds.resultImage).setPadding(paramsModel.paddingH, paramsModel.paddingV, paramsModel.paddingH, paramsModel.paddingV)
            findViewById<ImageView>(ViewIds.originalImage).setPadding(paramsModel.paddingH, paramsModel.paddingV, paramsModel.paddingH, paramsModel.paddingV)
        }
    }

    private fun pushRecord(path: String?) {
        // A null or empty path adds nothing, so a cancelled editor leaves the history as it was.
        if (path.isNullOrEmpty()) return
        // Drop the records that were undone before adding the new one
        if (currentPosition < recordPath.size - 1) {
            // Example: with records [a, b, c] and currentPosition 0 after two undos, b and c are
            // removed before the new path is appended, giving [a, new].
            recordPath.subList(currentPosition + 1, recordPath.size).clear()
        }
        recordPath.add(path)
        currentPosition = recordPath.size - 1
        findViewById<QMUIAlphaImageButton>(ViewIds.undoButton).isEnabled = true
        findViewById<QMUIAlphaImageButton>(ViewIds.redoButton).isEnabled = false
        refreshPreview()
    }

    override fun getLayoutId() = R.layout.activity_ps_space

    override fun onViewReady() {
        super.onViewReady()
        // Posting to the top bar delays the save flow until the current main-thread work is done.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post { showSaveDialog() }
    }

    override fun init() {
        // When checkPictureArg returns true, none of the setup below runs.
        if (checkPictureArg()) return
        registerSaveLauncher()
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("方形留白")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { onBackPressed() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
            .setOnClickListener { showAd() }
        // The starting picture becomes history entry 0 while its bitmap loads; on success, the
        // original and result views both show it.
        recordPath.add(getPicture())
        loadBitmap({
            findViewById<ImageView>(ViewIds.originalImage).setImageBitmap(it)
            findViewById<ImageView>(ViewIds.resultImage).setImageBitmap(it)
        }, {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        })

        adapter = IconAdapter(filterIcons)
        adapter.addChildClickViewIds(R.id.qib_item)
        // The clicked position picks the editor to open, so the icon order must match the cases in
        // openEditor.
        adapter.setOnItemChildClickListener { _, _, position -> openEditor(position) }

        findViewById<RecyclerView>(ViewIds.menuList).setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        findViewById<RecyclerView>(ViewIds.menuList).adapter = adapter
        adapter.addSpacing(20)

        // Listeners and the result launcher are set up last, after the views and adapter exist.
        initListeners()

    }

    private fun showSaveDialog() {
        showLoading()
        // The preview frame is captured and written to the app image folder off the main thread;
        // the loading indicator stays up until the UI-thread callback dismisses it and opens the
        // save screen with the saved file.
        thread {
            val picture = ImageSaver.saveBitmap(
                mContext,
                ImageSaver.getViewBitmap(findViewById<FrameLayout>(ViewIds.previewFrame)),
                App.getInstance().getSavePath()
            )
            runOnUiThread {
                hideLoading()
                saveLauncher.launch(PsSaveActivity.newIntent(mContext, picture))
            }
        }
    }

    companion object {
        /**
         * Starts [SpaceActivity]; does nothing when [context] is null.
         * @param context the [Context] to start the [SpaceActivity] from.
         * @param picture the picture to edit.
         */
        fun start(context: Context?, picture: String) {
            // A null context makes this a no-op; otherwise the picture is passed under the
            // "Picture" extra.
            context ?: return
            context.startActivity<SpaceActivity>(
                "Picture" to picture
            )
        }
    }
}
