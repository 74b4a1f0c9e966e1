/*
 * Shows a freehand drawing canvas over a picture and saves the result. init reads the "path"
 * extra, and loadImage turns that path, a picked media item or the bundled default into a bitmap.
 * showDoodle then wraps the bitmap in a fresh DoodleView inside the image container. penSize,
 * eraserSize and penColor live on the activity and are reapplied in onReady each time a canvas is
 * built, so a new picture keeps the current tool. Saving starts from the view's save(): its
 * onSaved callback passes the bitmap to saveDoodle, which writes it on a worker thread and closes
 * the screen on success.
 */
package alvetix.vnaosd.vnawdeq.activity.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.hzw.doodle.DoodleView
import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleShape
import cn.hzw.doodle.DoodleTouchDetector
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle
import com.github.gzuliyujiang.colorpicker.ColorPicker
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.model.MediaPickerParameter
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import app.adapter.ColorPaletteAdapter
import app.palette.ColorPalette
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R
import kotlin.concurrent.thread

class DrawActivity : BaseActivity() {

    /**
     * Registered in setupViews and launched by the album button; only the first returned item
     * replaces imagePath.
     */
    private lateinit var mPickerMedia: ActivityResultLauncher<MediaPickerParameter>
    /**
     * Null until the first bitmap arrives, and every call on it is null-safe, so taps before then
     * do nothing. showDoodle replaces it with a new instance for each picture.
     */
    private var doodleView: DoodleView? = null
    private lateinit var doodleTouchDetector: DoodleOnTouchGestureListener

    /**
     * Sizes map to the seek bar as progress = size - 10, so the default 10 is progress 0 and
     * progress 25 gives size 35.
     */
    private var penSize = 10f

    /**
     * Kept apart from penSize so that switching tools restores each tool's last size on the seek
     * bar.
     */
    private var eraserSize = 10f

    /**
     * Reapplied to each new canvas in onReady, and used as the starting colour of the custom
     * picker.
     */
    private var penColor = Color.BLACK

    /**
     * Empty means the bundled default picture is drawn.
     */
    private var imagePath = ""

    companion object {
        /**
         * A null context makes this a no-op; the picture path travels as the "path" extra that
         * init reads.
         */
        fun start(context: Context?, picture: String) {
            context?.startActivity<DrawActivity>(
                "path" to picture
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_draw
    }

    override fun checkPermissions() {
        super.checkPermissions()
        // Either storage permission is enough to go straight to showAd; the save button uses the
        // same check.
        if (ContextCompat.checkSelfPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE") == PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PERMISSION_GRANTED){
            showAd()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        // Posting runs clearDoodle in a later main-thread message, not inside onViewReady; if the
        // picture is still loading, doodleView is null and nothing is saved.
        findViewById<QMUITopBarLayout>(ViewIds.topbar).post{
            clearDoodle()
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("自由绘画")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addRightImageButton(R.mipmap.draw_menu_save, R.id.top_bar_right_image).setOnClickListener {
            if (ContextCompat.checkSelfPermission(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE") == PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PERMISSION_GRANTED){
                showAd()
            }else{
                // Without permission, only WRITE_EXTERNAL_STORAGE is requested, and showAd runs
                // from the callback passed here.
                lib.common.base.util.permission.PermissionHelper.requestPermission(
                    this,
                    getString(R.string.permission_storage),
                    { showAd() },
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        }
        // A missing extra leaves imagePath empty, so loadImage falls back to the default picture.
        intent.getStringExtra("path")?.let {
            imagePath = it
        }
        // With the default picture, showDoodle runs synchronously here, before setupViews has
        // wired the controls.
        loadImage()
        setupViews()
    }

    private fun setupViews() {
        // The brush starts selected, and the handlers keep one of the two tools selected. That
        // flag decides which size the seek bar edits and which pen a new canvas gets.
        findViewById<QMUIAlphaImageButton>(ViewIds.draw_brush).isSelected = true
        findViewById<QMUIAlphaImageButton>(ViewIds.draw_brush).setOnClickListener {
            // Tapping the tool that is already active is ignored, so the seek bar is not reset.
            if (findViewById<QMUIAlphaImageButton>(ViewIds.draw_brush).isSelected)
                return@setOnClickListener
            findViewById<QMUIAlphaImageButton>(ViewIds.draw_brush).isSelected = true
            findViewById<QMUIAlphaImageButton>(ViewIds.draw_eraser).isSelected = false
            // Shows the stored brush size, e.g. penSize 35 sets progress 25.
            findViewById<SeekBar>(ViewIds.draw_size).run { progress = (penSize - 10f).toInt() }
            doodleView?.setSize(penSize)
            doodleView?.setPen(DoodlePen.BRUSH)
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.draw_eraser).setOnClickListener {
            if (findViewById<QMUIAlphaImageButton>(ViewIds.draw_eraser).isSelected)
                return@setOnClickListener
            findViewById<QMUIAlphaImageButton>(ViewIds.draw_brush).isSelected = false
            findViewById<QMUIAlphaImageButton>(ViewIds.draw_eraser).isSelected = true
            findViewById<SeekBar>(ViewIds.draw_size).run { progress = (eraserSize - 10f).toInt() }
            doodleView?.setSize(eraserSize)
            doodleView?.setPen(DoodlePen.ERASER)
        }

        val mColorAdapter = ColorPaletteAdapter(ColorPalette.getColor())
        // The adapter's last cell opens a free colour picker; every other cell is a preset colour.
        mColorAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == mColorAdapter.itemCount - 1) {
                ColorPicker(mActivity).apply {
                    setInitColor(penColor)
                    setOnColorPickListener { color: Int ->
                        if (penColor != color) {
                            penColor = color
                            doodleView?.setColor(DoodleColor(penColor))
                            mColorAdapter.setSelectedPosition(position)
                        }
                    }
                }.show()
            } else {
                // The colour is applied only when setSelectedPosition returns true.
                if (mColorAdapter.setSelectedPosition(position)) {
                    penColor = mColorAdapter.getItem(position)
                    doodleView?.setColor(DoodleColor(penColor))
                }
            }
        }
        // Eight columns, matching the span count given to the spacing decoration below.
        findViewById<RecyclerView>(ViewIds.color_list).layoutManager = GridLayoutManager(mContext, 8)
        findViewById<RecyclerView>(ViewIds.color_list).addItemDecoration(
            GridSpacingItemDecoration(
                8,
                QMUIDisplayHelper.dp2px(mContext, 5),
                QMUIDisplayHelper.dp2px(mContext, 10)
            )
        )
        (findViewById<RecyclerView>(ViewIds.color_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.color_list).adapter = mColorAdapter


        mPickerMedia = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                // Only the first picked item is used, and loadImage then builds a new canvas, so
                // strokes on the old one are dropped.
                result.data[0].run {
                    imagePath = path
                    loadImage()
                }
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.draw_album).setOnClickListener {
            mPickerMedia.launch(MediaPickerParameter())
        }

        findViewById<SeekBar>(ViewIds.draw_size).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Sizes are committed only when the drag ends, not on each progress change. The active
            // tool decides which size is updated, e.g. progress 40 gives 50.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (findViewById<QMUIAlphaImageButton>(ViewIds.draw_brush).isSelected) {
                    penSize = findViewById<SeekBar>(ViewIds.draw_size).progress.toFloat() + 10f
                    doodleView?.setSize(penSize)
                } else {
                    eraserSize = findViewById<SeekBar>(ViewIds.draw_size).progress.toFloat() + 10f
                    doodleView?.setSize(eraserSize)
                }
            }
        })
    }

    private fun loadImage() {
        // An empty path decodes the bundled default synchronously. Otherwise Glide loads the
        // picture asynchronously, and ImageTarget hides the loading indicator. The request is made
        // on the main thread, where Glide delivers a memory-cached picture at once.
        if (imagePath.isEmpty()) {
            showDoodle(BitmapFactory.decodeResource(resources, R.mipmap.draw_default))
        } else {
            showLoading("")
            val builder = com.bumptech.glide.Glide.with(this).asBitmap()
            builder.load(imagePath)
            builder.into(ImageTarget(this))
        }
    }

    private fun clearDoodle() {
        // Asks the view to save; its onSaved callback forwards the bitmap to saveDoodle. This does
        // nothing while no canvas exists.
        doodleView?.save()
    }

    fun showDoodle(bitmap: Bitmap) {
        doodleView = null
        // Each call builds a new view around the bitmap. onReady pushes the activity's current
        // pen, shape, colour and size, so the new canvas uses the tool chosen before it was made.
        doodleView = DoodleView(mContext, bitmap, object : IDoodleListener {
            override fun onSaved(doodle: IDoodle?, savedBitmap: Bitmap?, runnable: Runnable?) {
                saveDoodle(savedBitmap)
            }

            override fun onReady(doodle: IDoodle?) {
                doodleView?.setEditMode(false)
                doodleView?.setPen(if (findViewById<QMUIAlphaImageButton>(ViewIds.draw_eraser).isSelected) DoodlePen.ERASER else DoodlePen.BRUSH)
                doodleView?.setShape(DoodleShape.HAND_WRITE)
                doodleView?.setColor(DoodleColor(penColor))
                doodleView?.setSize(if (findViewById<QMUIAlphaImageButton>(ViewIds.draw_eraser).isSelected) eraserSize else penSize)
            }
        })
        // The gesture listener is bound to this view instance, so it is rebuilt with every canvas.
        doodleTouchDetector = DoodleOnTouchGestureListener(doodleView!!, null)
        doodleView?.setDefaultTouchDetector(DoodleTouchDetector(mContext, doodleTouchDetector))
        // Clearing the container first leaves only the newest canvas on screen.
        findViewById<FrameLayout>(ViewIds.imageContainer).removeAllViews()
        findViewById<FrameLayout>(ViewIds.imageContainer).addView(doodleView)
    }

    private fun saveDoodle(bitmap: Bitmap?) {
        // A null or recycled bitmap cannot be written, so a warning is shown and no worker thread
        // starts.
        if (bitmap == null || bitmap.isRecycled) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topbar), "绘画异常，建议重新进入当前页面")
            return
        }
        showLoading("")
        // Writing happens off the main thread, and UI updates return through runOnUiThread, for a
        // failed write as well.
        thread {
            try {
                //保存图片并取得保存路径
                ImageSaver.saveBitmap(mContext, bitmap).let { path ->
                    val list = ArrayList<MediaModel>()
                    list.add(MediaModel().apply {
                        this.path = path
                        this.name = path.substring(path.lastIndexOf("/") + 1)
                    })
                    runOnUiThread {
                        hideLoading()
                        showToast("作品已保存")
                        // The activity closes only after a successful write.
                        finish()
                    }
                }
            } catch (e: Exception) {
                // Any exception from the write lands here, and the screen stays open so the user
                // can try again.
                e.printStackTrace()
                runOnUiThread {
                    hideLoading()
                    showError(findViewById<QMUITopBarLayout>(ViewIds.topbar), "保存失败！")
                }
            }
        }
    }


    /**
     * Public so that ImageTarget can report load failures through the activity.
     */
    fun showError(view: View, msg: String) {
        showErrorTip(view, msg)
    }
}
