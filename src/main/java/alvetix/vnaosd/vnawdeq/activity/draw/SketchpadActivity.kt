/*
 * Runs a drawing screen in which a two-column grid of tool icons drives a SketchpadView, with side
 * panels for stroke thickness, polygon settings and text stickers. Each tool tap goes to
 * onToolItemClick. Colour, camera, clear, undo and ad taps act once and return. Any other tap
 * updates the adapter's selection and then calls applyToolModel, which hides every panel, sets the
 * draw mode and opens a panel when the tool needs one. Each panel writes its values both to a
 * preview view and to the sketchpad, so the two stay in step. init must run first: it creates the
 * adapters, wires the panels and registers the camera and picker launchers, which are later
 * dereferenced with !!.
 */
package alvetix.vnaosd.vnawdeq.activity.draw

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.github.gzuliyujiang.colorpicker.ColorPicker
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUIFontFitTextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.adapter.SketchpadAdapter
import alvetix.vnaosd.vnawdeq.adapter.TextColorAdapter
import alvetix.vnaosd.vnawdeq.adapter.TypefaceNameAdapter
import alvetix.vnaosd.vnawdeq.util.image.FileNameUtil
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import alvetix.vnaosd.vnawdeq.view.TextInputDialog

import app.doodle.DrawTool
import app.doodle.TextStyle
import draw.sketchpad.zero.view.CircleThicknessView
import draw.sketchpad.zero.view.PolygonView
import draw.sketchpad.zero.view.SketchpadView

import lib.common.base.util.permission.PermissionHelper
import app.media.picker.util.MediaUtils
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import ppgjaj.youme.gongju.R

import java.io.File

/**
 * Relies on the base class for mContext, showAd and the getLayoutId, init, onViewReady and
 * handleBack hooks it overrides.
 */
class SketchpadActivity : BaseActivity() {

    /**
     * 忽略面板空白处的点击
     *
     * @param view 视图
     */
    private fun ignoreClick(view: View) {}

    // region 布局与回调

    override fun getLayoutId() = R.layout.activity_draw_sketchpad

    override fun onViewReady() {
        super.onViewReady()
        // Posting to the back button queues the call on the main thread so it runs after the
        // current setup returns; requestSaveBoard then asks for storage permission and, once
        // granted, exports and saves the board.
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).post { requestSaveBoard() }
    }

    // endregion

    // region 工具表

    /** 工具表 */
    private var mAdapter: SketchpadAdapter? = null

    // endregion

    // region 颜色表

    /** 颜色选择器 */
    private var mPickerColor: ColorPicker? = null

    /** 画笔颜色 */
    private var penColor = Color.BLACK

    // endregion

    // region 文字面板

    /** 文字颜色表 */
    private var mTextColorAdapter: TextColorAdapter? = null

    /** 文字字体列表 */
    private var mTextTypefaceAdapter: TypefaceNameAdapter? = null

    /**
     * 设置文字面板
     */
    private fun setupTextPanel() {
        // fl_text is the backdrop around the text panel: a tap on it closes the panel.
        val root = findViewById<FrameLayout>(R.id.fl_text)
        val panel = findViewById<ConstraintLayout>(R.id.cl_text)
        root.setOnClickListener { hideTextPanel() }
        // The no-op listener makes cl_text clickable, so taps inside the panel are consumed there
        // and never reach fl_text's hide listener.
        panel.setOnClickListener { ignoreClick(it) }
        val tvTexts = findViewById<TextView>(R.id.tv_texts)
        // Lets long text scroll inside the fixed-size TextView; the text itself is only edited
        // through the dialog opened on tap.
        tvTexts.movementMethod = ScrollingMovementMethod.getInstance()
        tvTexts.setOnClickListener { showTextInputDialog() }
        val qibConfirm = findViewById<QMUIAlphaImageButton>(R.id.qib_confirm)
        qibConfirm.setOnClickListener { confirmText() }
        mTextColorAdapter = TextColorAdapter()
        mTextColorAdapter!!.setOnItemClickListener { _, view, position ->
            selectTextColor(view, position)
        }
        val rvTextColors = findViewById<RecyclerView>(R.id.rv_text_colors)
        rvTextColors.layoutManager = LinearLayoutManager(
            mContext, LinearLayoutManager.HORIZONTAL, false
        )
        (rvTextColors.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvTextColors.adapter = mTextColorAdapter
        mTextTypefaceAdapter = TypefaceNameAdapter()
        mTextTypefaceAdapter!!.setOnItemClickListener { _, view, position ->
            selectTextTypeface(view, position)
        }
        val rvTextTypeface = findViewById<RecyclerView>(R.id.rv_text_typeface)
        rvTextTypeface.layoutManager = LinearLayoutManager(
            mContext, LinearLayoutManager.HORIZONTAL, false
        )
        (rvTextTypeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvTextTypeface.adapter = mTextTypefaceAdapter
        // The typeface list is filled in a posted runnable, after setupTextPanel has returned.
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).post {
            loadTypefaceList()
        }
    }

    /**
     * 隐藏文字面板
     */
    private fun hideTextPanel() {
        findViewById<FrameLayout>(R.id.fl_text).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_text).visibility = View.GONE
    }

    /**
     * 显示文字输入对话框
     */
    private fun showTextInputDialog() {
        val tvTexts = findViewById<TextView>(R.id.tv_texts)
        val dialog = TextInputDialog(mContext)
        // tv_texts is the only place the sticker text is stored: the dialog opens pre-filled with
        // it, and its confirm callback writes the edited text back.
        dialog.setText(tvTexts.text.toString())
        dialog.setOnConfirm { text ->
            tvTexts.text = text
        }
        dialog.show()
    }

    /**
     * 确认文字
     */
    private fun confirmText() {
        val tvTexts = findViewById<TextView>(R.id.tv_texts)
        val text = tvTexts.text.toString()

        // Empty text stops here with a toast, and the panel stays open so the user can type.
        if (text.isEmpty()) {
            Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show()
            return
        }

        QMUIKeyboardHelper.hideKeyboard(findViewById<TextView>(R.id.tv_texts))
        findViewById<FrameLayout>(R.id.fl_text).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_text).visibility =
            View.GONE
        // The typeface loads asynchronously through a callback. The colour is read and the sticker
        // built only when the callback fires, not at the moment confirm is tapped.
        val adapter = mTextTypefaceAdapter!!
        val font = adapter.getSelectedItem() as String
        adapter.loadTypeface(font) { tf ->
            val color = mTextColorAdapter!!.getSelectedItem() as Int
            val ts = TextStyle(text, color, tf)
            findViewById<SketchpadView>(R.id.sv_sketchpad).addTextSticker(ts)
        }
    }

    /**
     * 选择文字颜色
     *
     * @param view     视图
     * @param position 下标
     */
    private fun selectTextColor(view: View, position: Int) {
        // Only the position is used; the adapter tracks the selected colour, which confirmText
        // reads back later.
        mTextColorAdapter!!.setSelectedPosition(position)
    }

    /**
     * 选择文字字体
     *
     * @param view     视图
     * @param position 下标
     */
    private fun selectTextTypeface(view: View, position: Int) {
        // Same as the colour list: the adapter stores the selection, and confirmText turns it into
        // a Typeface through loadTypeface.
        mTextTypefaceAdapter!!.setSelectedPosition(position)
    }

    /**
     * 加载自定义字体列表
     */
    private fun loadTypefaceList() {
        // The list always starts with the label "系统". The entries after it are asset-relative
        // paths, e.g. an asset file a.ttf becomes "typeface/a.ttf".
        val typefaceList = ArrayList<String>()
        typefaceList.add("系统")
        val typefaceFiles = assets.list("typeface")
        // If assets.list returns null, the list holds only the first entry.
        if (typefaceFiles != null) {
            for (fileName in typefaceFiles) {
                typefaceList.add("typeface/$fileName")
            }
        }
        mTextTypefaceAdapter!!.setList(typefaceList)
    }

    // endregion

    // region 画笔粗细面板

    /**
     * 设置画笔粗细面板
     */
    private fun setupThicknessPanel() {
        val pv_size_thickness = findViewById<CircleThicknessView>(R.id.pv_size_thickness)
        val sb_thickness = findViewById<SeekBar>(R.id.sb_thickness)
        // Thickness is the seek bar progress plus 6, so the preview's maximum is the bar's max
        // plus the same offset.
        pv_size_thickness.setMaxSize(sb_thickness.max + 6)
        sb_thickness.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Example: progress 4 gives size 10f. The label shows "10.0", the circle preview
                // gets 10 and the sketchpad gets 10f.
                val size = progress + 6f
                findViewById<QMUIFontFitTextView>(R.id.tv_size_thickness).setText(
                    size.toString()
                )

                findViewById<CircleThicknessView>(R.id.pv_size_thickness).setSize(
                    size.toInt())
                findViewById<SketchpadView>(R.id.sv_sketchpad).setSize(size)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        val qtv_min = findViewById<QMUIAlphaTextView>(R.id.qtv_min)
        // Preset buttons set progress 0, 4 and 10, which the listener above turns into sizes 6, 10
        // and 16 when the bar allows progress 10.
        qtv_min.setOnClickListener { seekTo(0) }
        val qtv_middle = findViewById<QMUIAlphaTextView>(R.id.qtv_middle)
        qtv_middle.setOnClickListener { seekTo(4) }
        val qtv_max = findViewById<QMUIAlphaTextView>(R.id.qtv_max)
        qtv_max.setOnClickListener { seekTo(10) }
        // Posted so that cl_sketchpad and cl_thickness have been measured and width and height are
        // not zero.
        findViewById<ConstraintLayout>(R.id.cl_sketchpad).post {
            val cl_thickness = findViewById<ConstraintLayout>(R.id.cl_thickness)
            val lp =
                cl_thickness.layoutParams as ConstraintLayout.LayoutParams
            // offY = dp2px(95) + sketchpadWidth / 2 * 6 - thicknessHeight / 2. Example: at density
            // 3 with width 200 and height 100, 285 + 600 - 50 = 835 px of top margin.
            val offY =
                QMUIDisplayHelper.dp2px(mContext, 95) +
                findViewById<ConstraintLayout>(
                    R.id.cl_sketchpad
                ).width / 2f * 6 -
                cl_thickness.height / 2f
            lp.setMargins(0, offY.toInt(), 0, 0)
            cl_thickness.layoutParams = lp
        }
    }

    /**
     * 设置画笔粗细拖动条的进度
     *
     * @param progress 进度
     */
    private fun seekTo(progress: Int) {
        val seekBar = findViewById<SeekBar>(R.id.sb_thickness)
        // Setting progress in code fires onProgressChanged with fromUser false, which pushes the
        // size to both views. If the progress is unchanged, no callback fires.
        seekBar.progress = progress
    }

    // endregion

    // region 画笔颜色

    /**
     * 显示颜色选择器
     */
    private fun showColorPicker() {
        // The picker is created once and reused. A second tap while it is showing does nothing;
        // otherwise it reopens with the current penColor as its start value.
        if (mPickerColor != null) {
            if (mPickerColor!!.isShowing) return
            mPickerColor!!.setInitColor(penColor)
            mPickerColor!!.show()
            return
        }
        mPickerColor = ColorPicker(this)
        mPickerColor!!.setInitColor(penColor)
        // Registered only when the picker is created. Every pick updates penColor and the colour
        // of both the polygon preview and the sketchpad.
        mPickerColor!!.setOnColorPickListener { color: Int ->
            penColor = color
            findViewById<PolygonView>(R.id.pv_polygon).setColor(penColor)
            findViewById<SketchpadView>(R.id.sv_sketchpad).setColor(penColor)
        }
        mPickerColor!!.show()
    }

    // endregion

    // region 选择工具后逻辑

    /**
     * 应用点击的工具
     *
     * @param tType 工具
     * @return 总是返回 true
     */
    private fun applyToolModel(tType: Int): Boolean {
        // All three panels are hidden first, so at most the chosen tool's panel is visible
        // afterwards.
        val cl_thickness = findViewById<ConstraintLayout>(R.id.cl_thickness)
        cl_thickness.visibility = View.GONE

        val fl_polygon = findViewById<FrameLayout>(R.id.fl_polygon)
        fl_polygon.visibility = View.GONE
        val cl_polygon = findViewById<ConstraintLayout>(R.id.cl_polygon)
        cl_polygon.visibility = View.GONE

        val fl_text = findViewById<FrameLayout>(R.id.fl_text)
        fl_text.visibility = View.GONE
        val cl_text = findViewById<ConstraintLayout>(R.id.cl_text)
        cl_text.visibility = View.GONE

        // The tool key is the icon's mipmap resource id. An id with no branch leaves the mode
        // unchanged and still returns true.
        when (tType) {
            R.mipmap.ic_sketchpad01 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.DOODLE)
            }

            R.mipmap.ic_sketchpad02 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.LINE)
            }

            R.mipmap.ic_sketchpad03 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.OVAL)
            }

            R.mipmap.ic_sketchpad04 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.TRIANGLE_ARBITRARY)
            }

            R.mipmap.ic_sketchpad05 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.SQUARE)
            }

            R.mipmap.ic_sketchpad06 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(
                    DrawTool.PARALLELOGRAM
                )
            }

            R.mipmap.ic_sketchpad07 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.TRAPEZOID)
            }

            R.mipmap.ic_sketchpad08 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.RECTANGLE)
            }

            R.mipmap.ic_sketchpad09 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.CIRCLE)
            }

            // Polygon mode also opens the polygon panel, whose seek bars set the edge count,
            // stroke size and fill.
            R.mipmap.ic_sketchpad10 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.POLYGON)
                findViewById<FrameLayout>(R.id.fl_polygon).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_polygon).visibility =
                    View.VISIBLE
                return true
            }

            R.mipmap.ic_sketchpad11 -> {
                // The thickness tool only opens the panel. It does not call setMode, so the
                // sketchpad keeps its previous draw mode.
                findViewById<ConstraintLayout>(R.id.cl_thickness).visibility = View.VISIBLE
                return true
            }

            R.mipmap.ic_sketchpad13 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.NONE)
            }

            R.mipmap.ic_sketchpad14 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.STICKER_TEXT)
                // 显示文字输入面板
                findViewById<FrameLayout>(R.id.fl_text).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_text).visibility =
                    View.VISIBLE
                // 清空文字
                findViewById<TextView>(R.id.tv_texts).text = ""
                return true
            }

            R.mipmap.ic_sketchpad16 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.STICKER_IMAGE)
                // Opens the media picker straight away; mPickerImg must already be registered by
                // init, and the result arrives in onPickerResult.
                mPickerImg!!.launch(MediaPickerParameter())
                return true
            }

            R.mipmap.ic_sketchpad17 -> {
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.ERASER)
            }
        }
        // Every path returns true, so onToolItemClick's reset block runs only when
        // setSelectedPosition itself returns false.
        return true
    }

    // endregion

    // region 保存画板

    /**
     * 保存画板
     */
    private fun saveBoard() {
        // Exports the sketchpad as a bitmap, saves it under the app's savePath and then shows a
        // success toast.
        val bitmap = findViewById<SketchpadView>(R.id.sv_sketchpad).exportBitmap()
        ImageSaver.saveBitmap(
            mContext, bitmap, App.getInstance().savePath
        )
        Toast.makeText(this, "画板已保存！", Toast.LENGTH_SHORT).show()
    }

    /**
     * 请求权限后保存画板
     */
    private fun requestSaveBoard() {
        // saveBoard runs only from the callback passed to PermissionHelper, which is tied to
        // WRITE_EXTERNAL_STORAGE.
        PermissionHelper.requestPermission(
            this, getString(R.string.permission_storage), {
                saveBoard()
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    // endregion

    // region 工具表点击事件回调

    /**
     * 工具表点击事件回调
     *
     * @param position 下标
     */
    private fun onToolItemClick(position: Int) {
        //获取点击的工具
        val tType = mAdapter!!.getItem(position) as Int
        // Colour, camera, clear, undo and ad taps are one-shot actions. They return before the
        // adapter is touched, so the selected tool and open panels stay as they are.
        if (tType == R.mipmap.ic_sketchpad12) {
            // 选择颜色
            showColorPicker()
            return
        } else if (tType == R.mipmap.ic_sketchpad15) {
            // 摄影
            if (hasCameraPermissions()) {
                launchCamera()
            } else {
                // Asks for storage and camera together and starts the camera from the grant
                // callback.
                PermissionHelper.requestPermission(this, getString(R.string.permission_camera_storage), {
                    launchCamera()
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            }
            return
        } else if (tType == R.mipmap.ic_sketchpad18) {
            findViewById<SketchpadView>(R.id.sv_sketchpad).clear()
            return
        } else if (tType == R.mipmap.ic_sketchpad19) {
            findViewById<SketchpadView>(R.id.sv_sketchpad).undo()
            return
        } else if (tType == R.mipmap.ic_sketchpad20) {
            showAd()
            return
        }
        //选择或取消工具，更新适配器状态
        var lastState = false
        // When setSelectedPosition returns false, applyToolModel is skipped and lastState stays
        // false.
        if (mAdapter!!.setSelectedPosition(position)) {
            //应用工具模式
            lastState = applyToolModel(tType)
        }

        // Reset path: hides every panel, locks the sketchpad with DrawTool.LOCK and clears the
        // selection with -1.
        if (!lastState) {
            val cl_thickness = findViewById<ConstraintLayout>(R.id.cl_thickness)
            cl_thickness.visibility = View.GONE
            val fl_polygon = findViewById<FrameLayout>(R.id.fl_polygon)
            fl_polygon.visibility = View.GONE
            val cl_polygon = findViewById<ConstraintLayout>(R.id.cl_polygon)
            cl_polygon.visibility = View.GONE
            val fl_text = findViewById<FrameLayout>(R.id.fl_text)
            fl_text.visibility = View.GONE
            val cl_text = findViewById<ConstraintLayout>(R.id.cl_text)
            cl_text.visibility = View.GONE
            findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.LOCK)
            mAdapter!!.setSelectedPosition(-1)
        }
    }

    // endregion

    // region 显示退出对话框

    override fun handleBack() {
        // Back asks for confirmation first. super.handleBack runs only from the confirm action,
        // and cancel just closes the dialog.
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage("确认要退出几何画板吗？")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("确认") { dialog, index ->
                dialog.dismiss()
                super.handleBack()
            }.show()
    }

    // endregion

    // region 启动摄像机、打开图库

    /** 相机文件 */
    private var mCameraFile: File? = null

    /** 启动相机 */
    private var mTurnCamera: ActivityResultLauncher<Intent>? = null

    /** 启动图库 */
    private var mPickerImg: ActivityResultLauncher<MediaPickerParameter>? = null

    /**
     * 检查相机与存储权限
     *
     * @return 是否拥有权限
     */
    private fun hasCameraPermissions(): Boolean {
        // Storage counts as granted when either WRITE_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE
        // passes. CAMERA must also pass for a true result.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
        ) {
            return false
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
            return false
        }
        return true
    }

    /** 启动相机 */
    private fun launchCamera() {
        // Every failure in this block, such as a null dcimPath or a failed file creation, is
        // caught. It shows a toast, clears the tool selection and locks the sketchpad.
        try {
            //生成临时文件
            mCameraFile = File.createTempFile(
                FileNameUtil.getFileName(), ".jpg", File(
                    App.getInstance().dcimPath!!
                )
            )
            //启动相机
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera app writes into mCameraFile through a FileProvider content URI. The
            // authority string has to match the provider declared for the app, or getUriForFile
            // throws into the catch.
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    this, "ppgjaj.youme.gongju.fileprovider", mCameraFile!!
                )
            )
            // Grants the camera app write access to that URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The outcome is handled by the mTurnCamera callback registered in init, which reads
            // mCameraFile.
            mTurnCamera!!.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "打开手机相机失败！", Toast.LENGTH_SHORT).show()
            mAdapter!!.setSelectedPosition(-1)
            findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.LOCK)
        }
    }

    // endregion

    // region 几何面板

    /**
     * 设置界面各种拖动条的监听器
     */
    private fun setupSeekBars() {
        // Besides the seek bars, this wires the polygon panel's backdrop, close and fill buttons.
        findViewById<FrameLayout>(R.id.fl_polygon).setOnClickListener(this::onPolygonBlankClick)
        findViewById<ConstraintLayout>(R.id.cl_text).setOnClickListener(this::ignoreClick)
        //关闭按钮
        findViewById<QMUIAlphaImageButton>(R.id.qib_polygon_release).setOnClickListener(
            this::hidePolygonPanel
        )
        //是否填充
        findViewById<QMUIAlphaImageButton>(R.id.qib_polygon_fill).setOnClickListener(
            this::togglePolygonFill
        )
        //边
        findViewById<SeekBar>(R.id.sb_edges).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                val pv_polygon = findViewById<PolygonView>(R.id.pv_polygon)
                // Edge count is progress plus 3, so progress 0 gives a triangle and progress 5
                // gives 8 sides. The label and the sketchpad both read the value back from the
                // preview.
                pv_polygon.setN(progress + 3)
                val tv_edges = findViewById<TextView>(R.id.tv_edges)
                tv_edges.text = "" + pv_polygon.getN()

                findViewById<SketchpadView>(R.id.sv_sketchpad).setPolygonN(pv_polygon.getN())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        //粗细
        findViewById<SeekBar>(R.id.sb_polygon_thickness).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                val pv_polygon = findViewById<PolygonView>(R.id.pv_polygon)
                // Stroke size is progress plus 1, while the label shows the raw progress. Example:
                // progress 4 shows "4" and draws with size 5f.
                pv_polygon.setSize(progress + 1f)
                val tv_polygon_thickness = findViewById<TextView>(R.id.tv_polygon_thickness)
                tv_polygon_thickness.text = "" + progress

                // The sketchpad gets the size read back from the preview, so the two match.
                findViewById<SketchpadView>(R.id.sv_sketchpad).setPolygonSize(pv_polygon.getSize())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * 点击面板空白处
     * @param v 当前依赖控件
     */
    private fun onPolygonBlankClick(v: View) {
        // A tap on the dim backdrop closes the panel just as the close button does.
        hidePolygonPanel(v)
    }

    /**
     * 隐藏几何面板
     * @param v 当前依赖控件
     */
    private fun hidePolygonPanel(v: View) {
        val fl_polygon = findViewById<FrameLayout>(R.id.fl_polygon)
        fl_polygon.visibility = View.GONE
        val cl_polygon = findViewById<ConstraintLayout>(R.id.cl_polygon)
        cl_polygon.visibility = View.GONE
    }

    /**
     * 切换多边形是否填充
     * @param v 当前依赖控件
     */
    private fun togglePolygonFill(v: View) {
        val qib_polygon_fill = findViewById<QMUIAlphaImageButton>(R.id.qib_polygon_fill)
        // The button's selected state is the fill flag, and it is passed to both the preview and
        // the sketchpad.
        qib_polygon_fill.isSelected = !qib_polygon_fill.isSelected

        val pv_polygon = findViewById<PolygonView>(R.id.pv_polygon)
        pv_polygon.setIsFill(qib_polygon_fill.isSelected)

        findViewById<SketchpadView>(R.id.sv_sketchpad).setPolygonFill(qib_polygon_fill.isSelected)
    }

    // endregion

    // region 显示/隐藏工具表

    /**
     * 显示/隐藏工具表
     *
     * @param view 依赖视图
     */
    private fun toggleToolList(view: View) {
        val qib_toggle_pallet = findViewById<QMUIAlphaImageButton>(R.id.qib_toggle_pallet)
        // Selected means the tool list is hidden.
        qib_toggle_pallet.isSelected = !qib_toggle_pallet.isSelected
        //显示或隐藏
        val cl_sketchpad = findViewById<ConstraintLayout>(R.id.cl_sketchpad)
        cl_sketchpad.setVisibility(if (qib_toggle_pallet.isSelected) View.GONE else View.VISIBLE)
        //如果是隐藏了 要把画画区域工具栏也隐藏了
        if (findViewById<ConstraintLayout>(R.id.cl_sketchpad).visibility == View.GONE) {
            findViewById<ConstraintLayout>(R.id.cl_thickness).visibility = View.GONE
        } else if (mAdapter!!.getSelectedItem() == R.mipmap.ic_sketchpad11) {
            findViewById<ConstraintLayout>(R.id.cl_thickness).visibility = View.VISIBLE
        }
    }

    // endregion

    // region onActivityResult

    /**
     * 相册里面获取图片，回调
     *
     * @param result 结果
     */
    private fun onPickerResult(result: MediaPickerResult) {
        // 非选择模式
        if (!result.isPicker) {
            // Results that are not a pick are ignored, so the image-sticker mode and its selection
            // stay in place.
            return
        }
        // Only the first picked file is loaded and added as an image sticker.
        val bitmap = ImageSaver.loadBitmap(result.firstPath)
        findViewById<SketchpadView>(R.id.sv_sketchpad).addImageSticker(bitmap)
    }

    // endregion

    // region 初始化、返回键

    /**
     * 初始化
     */
    override fun init() {
        // 禁用子视图滑动返回
        val contentView = findViewById<View>(android.R.id.content) as? ViewGroup
        // If the content root is a SwipeBackLayout, swipe-back is turned off.
        val rootView = contentView?.getChildAt(0)
        if (rootView is SwipeBackLayout) {
            rootView.setEnableSwipeBack(false)
        }

        //返回键
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).setOnClickListener {
            // Routes the on-screen back button through onBackPressed.
            onBackPressed()
        }

        // 初始化画笔工具
        mAdapter = SketchpadAdapter()
        // Every tool tap goes through onToolItemClick.
        mAdapter!!.setOnItemClickListener { _, _, position ->
            onToolItemClick(position)
        }
        val rvTools = findViewById<RecyclerView>(R.id.rv_pallets)
        rvTools.layoutManager = GridLayoutManager(mContext, 2)
        (rvTools.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvTools.adapter = mAdapter
        val qib_toggle_pallet = findViewById<QMUIAlphaImageButton>(R.id.qib_toggle_pallet)
        qib_toggle_pallet.setOnClickListener(this::toggleToolList)
        // These setup calls create the text adapters and panel listeners that confirmText and the
        // seek bars depend on. They have to come before any tool can be tapped.
        setupSeekBars()
        setupThicknessPanel()
        setupTextPanel()

        // 启动相机结果处理
        mTurnCamera = registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult ->
            if (mCameraFile == null || result.resultCode != Activity.RESULT_OK) {
                // The Activity Result API requires the camera launcher to be registered before the
                // activity starts. A cancelled shot or a missing file clears the selection and
                // locks the sketchpad.
                mAdapter!!.setSelectedPosition(-1)
                findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.LOCK)
                return@registerForActivityResult
            }
            // A successful photo switches to image-sticker mode and highlights the gallery tool
            // (ic_sketchpad16), even though the camera was used.
            findViewById<SketchpadView>(R.id.sv_sketchpad).setMode(DrawTool.STICKER_IMAGE)
            mAdapter!!.setSelectedPosition(mAdapter!!.getItemPosition(R.mipmap.ic_sketchpad16))
            // Scans the saved file so it shows up in the media store, then loads it as a sticker
            // bitmap.
            MediaUtils.scanMedia(this, mCameraFile!!.absolutePath)
            val bitmap = ImageSaver.loadBitmap(mCameraFile!!.absolutePath)
            findViewById<SketchpadView>(R.id.sv_sketchpad).addImageSticker(bitmap)
        }
        // 启动打开图库结果处理
        mPickerImg = registerForActivityResult(MediaPickerContract(), this::onPickerResult)
    }

    // endregion

}
