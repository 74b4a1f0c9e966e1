/*
 * Hosts a drawing screen where the user colours a template picture with a brush or eraser and
 * saves the result. A template bitmap is loaded with Glide, and each load replaces the doodle view
 * in its container. The doodle view reports touch, drawing and full-screen changes back through
 * the listener methods, and those flags decide whether saving is allowed and whether switching
 * templates asks first. The pen and eraser buttons toggle each other off, so at most one of them
 * is selected. The size sliders, the colour picker and the selected buttons are re-applied to
 * every newly created doodle view in onReady.
 */
package alvetix.vnaosd.vnawdeq.activity.draw

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ImageAdapter
import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleShape
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import alvetix.vnaosd.vnawdeq.view.DrawCustomDoodleView
import draw.board.lib.model.DrawTemplates
import draw.board.lib.view.DrawColorPickerDialog
import kotlin.concurrent.thread
import lib.common.base.util.permission.PermissionHelper
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R

@SuppressLint("SetTextI18n")
class DoodleActivity : BaseActivity(), DrawCustomDoodleView.DoodleActivityListener {

    /**
     * Set by the doodle view through setDrawing; together with isTouching it allows saving and
     * makes a template switch ask for confirmation. Cleared only when the user confirms a switch.
     */
    private var isDrawing = false
    /**
     * Set by the doodle view through setTouching and used exactly like isDrawing.
     */
    private var isTouching = false

    //模板选择器
    private var templateDialog: BottomSheetDialog? = null
    /**
     * Created with the dialog on its first opening, so it stays null until then and loadTemplate's
     * selection sync does nothing.
     */
    private var templateAdapter: ImageAdapter? = null

    private var doodleView: DrawCustomDoodleView? = null
    /**
     * Index into DrawTemplates.getTemplates() of the loaded template; -1 means none yet, which
     * blocks save, pen and eraser.
     */
    private var templateIndex = -1
    /**
     * Holds the tapped template while the confirm dialog is open; it is copied into templateIndex
     * only on confirm, so cancelling keeps the current template.
     */
    private var pendingTemplateIndex = -1
    /**
     * Kept across template switches because onReady applies it to each new doodle view.
     */
    private var penColor = Color.BLACK

    override fun getLayoutId(): Int {
        return R.layout.activity_draw_doodle
    }

    override fun setTouching(isTouching: Boolean) {
        this.isTouching = isTouching
    }

    /**
     * Checks the back button's current visibility first, so repeated calls with the same value
     * don't re-run setToolsVisibility.
     */
    override fun setFullScreen(isFull: Boolean) {
        if (isFull) {
            if (findViewById<QMUIAlphaImageButton>(ViewIds.backButton).visibility != View.GONE)
                setToolsVisibility(View.GONE)
        } else {
            if (findViewById<QMUIAlphaImageButton>(ViewIds.backButton).visibility != View.VISIBLE)
                setToolsVisibility(View.VISIBLE)
        }
    }

    override fun setDrawing(isDrawing: Boolean) {
        this.isDrawing = isDrawing
    }

    override fun init() {
        findViewById<QMUIAlphaImageButton>(ViewIds.backButton).setOnClickListener {
            finish()
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.saveButton).setOnClickListener {
            // No template means no doodle view exists yet, so there is nothing to save.
            if (templateIndex == -1) {
                showTip(findViewById(ViewIds.backButton), "请先选择模板！")
                return@setOnClickListener
            }

            // Saving needs the storage permission; the doodle view's save leads to onSaved below,
            // which writes the file.
            if (isTouching || isDrawing) {
                PermissionHelper.requestPermission(this, getString(R.string.permission_storage),
                    { doodleView?.save() }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                showTip(findViewById(ViewIds.backButton), "您还未开始绘制！")
            }
        }

        // The default is the current value (-1), so without the extra no template loads until one
        // is picked from the dialog.
        templateIndex = intent.getIntExtra("position", templateIndex)
        if (templateIndex != -1) {
            confirmTemplateSwitch(false)
        }

        initToolListeners()
        findViewById<QMUIAlphaImageButton>(ViewIds.templateButton).setOnClickListener { showTemplateDialog() }
        initSizeSeekBar()

        //加载广告
        showAds(findViewById<FrameLayout>(ViewIds.adContainer), findViewById<ViewGroup>(R.id.bannerView2))
    }

    /**
     * Besides the eraser slider, this wires the eraser button, which toggles between erasing and
     * edit mode.
     */
    private fun initSizeSeekBar() {
        findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).setOnClickListener {
            if (templateIndex == -1) {
                showTip(findViewById(ViewIds.backButton), "请先选择模板！")
                return@setOnClickListener
            }

            // The selected state is the toggle: flipping it decides whether this click turns the
            // eraser on or off.
            val isOpenEraser = !findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected
            findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected = isOpenEraser

            if (isOpenEraser) {
                // Clicking the pen turns it off through its own handler, which sets edit mode on;
                // the setEditMode(false) below must come after it to win.
                if (findViewById<QMUIAlphaImageButton>(ViewIds.penButton).isSelected) {
                    findViewById<QMUIAlphaImageButton>(ViewIds.penButton).performClick()
                }

                doodleView?.setPen(DoodlePen.ERASER)
                doodleView?.setEditMode(false)
                doodleView?.setShape(DoodleShape.HAND_WRITE)
                // Slider progress is offset by 10, so the size is never below 10; progress 0 gives
                // 10, progress 25 gives 35.
                doodleView?.setSize((findViewById<SeekBar>(ViewIds.eraserSizeSeekBar).progress + 10).toFloat())
                findViewById<LinearLayout>(ViewIds.eraserLayout).visibility = View.VISIBLE

                findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                // Turning the eraser off leaves the pen as it is and returns the view to edit
                // mode.
                doodleView?.setEditMode(true)
                findViewById<LinearLayout>(ViewIds.eraserLayout).visibility = View.GONE
                findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).setColorFilter(0)
            }
        }

        findViewById<SeekBar>(ViewIds.eraserSizeSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows the same offset value that is sent to the view, e.g. progress 5
                // shows 15.
                findViewById<TextView>(ViewIds.eraserSizeText).text = (progress + 10).toString()
                doodleView?.setSize((progress + 10).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * 加载模板
     */
    private fun loadTemplate() {
        // Moves the dialog's highlight to the template being loaded, including one taken from the
        // intent or a confirmed switch.
        templateAdapter?.setSelectedPosition(templateIndex)

        // templateIndex must be a valid index into DrawTemplates.getTemplates(). The bitmap arrives
        // asynchronously, and only then is the doodle view rebuilt.
        Glide.with(this).asBitmap()
            .load(DrawTemplates.getTemplates()[templateIndex]).into(
                object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    // Nothing here holds the bitmap, so there is nothing to release.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // do nothing
                    }

                    override fun onResourceReady(resource: Bitmap,
                                                 transition: Transition<in Bitmap>?) {
                        createDoodleView(resource)
                    }
                }
            )
    }

    /**
     * 当切换模板时，如果有未完成的模板提示用户
     */
    private fun confirmTemplateSwitch(askFirst: Boolean) {
        // With askFirst false the template loads at once, as on start with an intent position.
        if (askFirst) {
            com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this).apply {
                setMessage("当前有正在编辑的模板，是否确定切换？")
                addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }

                addAction("确定") { dialog, _ ->
                    dialog.dismiss()
                    // The flags are reset because the new doodle view starts empty, so the next
                    // switch won't ask again until drawing resumes.
                    templateIndex = pendingTemplateIndex
                    isDrawing = false
                    isTouching = false
                    loadTemplate()
                }
            }.show()
        } else {
            loadTemplate()
        }
    }

    /**
     * 模板选择器
     */
    private fun showTemplateDialog() {
        // The dialog and adapter are built once and reused on later openings, so the listeners
        // below are attached only once.
        if (templateDialog == null) {
            templateDialog = BottomSheetDialog(this, R.style.CustomDialog)
            templateDialog?.run {
                setContentView(R.layout.draw_dialog_module)
                setDismissWithAnimation(true)

                findViewById<QMUIAlphaImageButton>(ViewIds.closeButton)!!.setOnClickListener {
                    templateDialog?.cancel()
                }


                templateAdapter = ImageAdapter(DrawTemplates.getTemplates())

                templateAdapter?.let {
                    // Taps on the already selected template are ignored; otherwise the sheet
                    // closes first, then the template loads directly or through the confirm dialog
                    // if drawing has started.
                    it.setOnItemClickListener { _, _, position ->
                        if (templateAdapter?.getSelectedPosition() != position) {
                            templateDialog?.cancel()
                            // Only with neither flag set is the switch done without asking, since
                            // nothing would be lost.
                            if (!isDrawing && !isTouching) {
                                templateIndex = position
                                loadTemplate()
                            } else {
                                pendingTemplateIndex = position
                                confirmTemplateSwitch(true)
                            }
                        }
                    }
                    // Templates appear as a three-column grid.
                    findViewById<RecyclerView>(ViewIds.templateRecyclerView)!!.layoutManager = GridLayoutManager(this@DoodleActivity, 3)
                    findViewById<RecyclerView>(ViewIds.templateRecyclerView)!!.adapter = it

                    // 关闭Item变更动画
                    val animator = findViewById<RecyclerView>(ViewIds.templateRecyclerView)!!.itemAnimator
                    (animator as SimpleItemAnimator).supportsChangeAnimations = false
                    // Highlights the loaded template when the dialog is first built, since
                    // loadTemplate's earlier sync found no adapter.
                    it.setSelectedPosition(templateIndex)
                }
            }
        }

        // Avoids calling show on a sheet that is already visible.
        if (templateDialog?.isShowing == false) {
            templateDialog?.show()
        }
    }

    /**
     * Hides or shows the back, save and tool views together for full-screen drawing.
     */
    private fun setToolsVisibility(visibility: Int) {
        findViewById<QMUIAlphaImageButton>(ViewIds.backButton).visibility = visibility
        findViewById<QMUIAlphaImageButton>(ViewIds.saveButton).visibility = visibility
        findViewById<FrameLayout>(ViewIds.toolsLayout).visibility = visibility
        // When showing, a size panel comes back only if its tool button is still selected; when
        // hiding, both panels go regardless.
        if (visibility == View.VISIBLE) {
            if (findViewById<QMUIAlphaImageButton>(ViewIds.penButton).isSelected)
                findViewById<LinearLayout>(ViewIds.penLayout).visibility = visibility
            if (findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected) {
                findViewById<LinearLayout>(ViewIds.eraserLayout).visibility = visibility
            }
        } else {
            findViewById<LinearLayout>(ViewIds.penLayout).visibility = visibility
            findViewById<LinearLayout>(ViewIds.eraserLayout).visibility = visibility
        }
    }

    /**
     * Called from loadTemplate's Glide callback each time a template bitmap is ready.
     */
    private fun createDoodleView(bitmap: Bitmap) {
        // Clearing the container first keeps a single doodle view; the previous one and its
        // strokes are dropped.
        findViewById<FrameLayout>(ViewIds.doodleContainer).removeAllViews()
        doodleView = DrawCustomDoodleView(this, bitmap, object: IDoodleListener {
            override fun onSaved(doodle: IDoodle?, bitmap: Bitmap?, runnable: Runnable?) {
                println("onSaved")

                showLoading("正在保存...")
                // The file write runs off the main thread. UI updates and finish() are posted
                // back to it, and the activity closes after a successful save; a failed write is
                // reported there too.
                thread {
                    try {
                        ImageSaver.saveBitmap(mContext, bitmap, App.getInstance().getSavePath())
                        runOnUiThread {
                            hideLoading()
                            showToast("保存成功~")
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            hideLoading()
                            showErrorTip(findViewById(ViewIds.backButton), "保存失败！")
                        }
                    }
                }
            }

            override fun onReady(doodle: IDoodle?) {
                println("onReady")
                // Each new doodle view takes the tool still selected: the eraser, else a brush, in
                // edit mode only while neither button is on, at its slider's size (progress + 10),
                // and keeps the last chosen penColor.
                val isEraser = findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected
                doodleView?.setPen(if (isEraser) DoodlePen.ERASER else DoodlePen.BRUSH)
                doodleView?.setEditMode(!isEraser && !findViewById<QMUIAlphaImageButton>(ViewIds.penButton).isSelected)
                doodleView?.setShape(DoodleShape.HAND_WRITE)
                doodleView?.setSize((findViewById<SeekBar>(if (isEraser) ViewIds.eraserSizeSeekBar else ViewIds.penSizeSeekBar).progress + 10).toFloat())
                doodleView?.setColor(DoodleColor(penColor))
            }
        })

        // Registers the activity for the setTouching, setDrawing and setFullScreen callbacks that
        // drive the flags above.
        doodleView?.setListener(this)

        findViewById<FrameLayout>(ViewIds.doodleContainer).addView(doodleView)
    }

    /**
     * Wires the pen toggle, the colour swatch and the pen size slider.
     */
    private fun initToolListeners() {
        findViewById<QMUIAlphaImageButton>(ViewIds.penButton).setOnClickListener {
            if (templateIndex == -1) {
                showTip(findViewById(ViewIds.backButton), "请先选择模板！")
                return@setOnClickListener
            }

            // As with the eraser, the flipped selected state decides whether this click turns the
            // pen on or off.
            val isOpenPen = !findViewById<QMUIAlphaImageButton>(ViewIds.penButton).isSelected
            findViewById<QMUIAlphaImageButton>(ViewIds.penButton).isSelected = isOpenPen
            if (isOpenPen) {
                // Clicking the eraser turns it off through its handler, which sets edit mode on;
                // the setEditMode(false) below then overrides that.
                if (findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).isSelected) {
                    findViewById<QMUIAlphaImageButton>(ViewIds.eraserButton).performClick()
                }

                doodleView?.setPen(DoodlePen.BRUSH)
                doodleView?.setSize((findViewById<SeekBar>(ViewIds.penSizeSeekBar).progress + 10).toFloat())
                // Edit mode is off while a tool is active, and the accent tint on the button marks
                // it as on.
                doodleView?.setEditMode(false)
                findViewById<LinearLayout>(ViewIds.penLayout).visibility = View.VISIBLE

                findViewById<QMUIAlphaImageButton>(ViewIds.penButton).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                // Turning the pen off only restores edit mode; the pen type stays BRUSH until the
                // eraser or onReady changes it.
                doodleView?.setEditMode(true)
                findViewById<LinearLayout>(ViewIds.penLayout).visibility = View.GONE
                findViewById<QMUIAlphaImageButton>(ViewIds.penButton).setColorFilter(0)
            }
        }

        // The picker opens with the current colour; a chosen colour updates penColor, the swatch
        // and the live doodle view.
        findViewById<QMUIRadiusImageView2>(ViewIds.colorView).setOnClickListener {
            DrawColorPickerDialog().apply {
                setColor(penColor)
                setListener {
                    // Storing the colour here lets onReady reapply it after a template switch.
                    penColor = it
                    findViewById<QMUIRadiusImageView2>(ViewIds.colorView).setBackgroundColor(penColor)
                    doodleView?.setColor(DoodleColor(penColor))
                }
            }.show(supportFragmentManager, "pickerColor")
        }

        // Changes the size of the doodle view even when the eraser is active, using the same
        // progress + 10 offset.
        findViewById<SeekBar>(ViewIds.penSizeSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.penSizeText).text = (progress + 10).toString()
                doodleView?.setSize((progress + 10).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    companion object {
        /**
         * Does nothing for a null context; the position extra is read back in init as the template
         * index.
         */
        fun start(context: Context?, position: Int) {
            context?.startActivity<DoodleActivity>("position" to position)
        }
    }
}
