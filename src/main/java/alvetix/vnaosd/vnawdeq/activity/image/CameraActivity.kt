/*
 * A camera screen that shows a live filtered preview and offers aspect ratio, filter, countdown,
 * flash, grid and front/back controls, plus a gallery button. Whether the photo comes from the
 * camera or from the gallery, its path is passed to PsActivity and the screen finishes. Choices
 * are saved through SpUtils under fixed keys in one store and read back in init. Because
 * loadPreferences creates spUtils, it must run before initFilterList. The preview view exists only
 * once camera permission is granted, so all access to it goes through null-safe calls, and taps
 * made earlier only change layout and saved preferences.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.adapter.edit.CameraFilterAdapter
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import lib.common.base.util.permission.PermissionHelper
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zero.magicshow.filter.FilterType
import lib.base.common.event.PhotoTakenEvent
import lib.base.common.util.SpUtils
import org.greenrobot.eventbus.EventBus
import ppgjaj.youme.gongju.R

@SuppressLint("all")
class CameraActivity : BaseActivity() {

    /**
     * Store name passed to SpUtils; the four key fields below are entries within this one store.
     */
    private val prefsName = "sp_camear"

    private lateinit var spUtils: SpUtils

    /**
     * Aspect mode: 0 is 9:16 (the default), 2 is 3:4 and 3 is 1:1; the code shown never assigns
     * any other value.
     */
    private var sizeMode: Int = 0


    private val keySize = "camera_size"

    private val keyBackCamera = "camera_is_back"

    private val keyFilter = "camera_filter"

    private val keyCountDown = "camera_count_down"

    /**
     * Countdown length in seconds: 0 means off, and toggleCountdown switches only between 0 and 3.
     */
    private var countDown: Int = 0

    /**
     * Stays null until setupCameraView runs after permission is granted, so a ratio or filter
     * chosen before then reaches only the layout and the preferences.
     */
    private var cameraView: MagicCameraView2? = null

    /**
     * Built in initFilterList; the init-filter listener in setupCameraView reads it, which works
     * because init builds it before any preview is started.
     */
    private lateinit var filterAdapter: CameraFilterAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_camera
    }

    /**
     * Posting defers setupCameraView until the container has been laid out, so its width and
     * height are nonzero when the preview ratio is computed from them.
     */
    override fun startCameraPreview() {
        super.startCameraPreview()
        findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
        findViewById<FrameLayout>(ViewIds.cameraLayout).post { setupCameraView() }
    }

    /**
     * Rebuilds the preview each time the page resumes with permission held; setupCameraView first
     * clears the container, so repeated calls replace the old view instead of stacking views.
     */
    override fun onPageResume() {
        super.onPageResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PERMISSION_GRANTED) {
            startCameraPreview()
        }
    }

    /**
     * Preferences are loaded first because they create spUtils, which the filter list and the
     * preview both read.
     */
    override fun init() {
        loadPreferences()
        initFilterList()
        bindListeners()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PERMISSION_GRANTED) {
            startCameraPreview()
        } else {
            // Without permission a placeholder is shown; its button asks for the camera permission
            // and builds the preview once it is granted.
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                false, "未授予相机权限，无法使用", "", "去授权"
            ) {
                PermissionHelper.requestPermission(this.mActivity, "手机相机拍照", { startCameraPreview() }, Manifest.permission.CAMERA)
            }
        }
    }

    private fun bindListeners() {
        findViewById<QMUIAlphaImageButton>(ViewIds.sizeButton).setOnClickListener { showSizeMenu() }
        findViewById<QMUIAlphaTextView>(ViewIds.countdownButton).setOnClickListener { toggleCountdown() }
        // Fires when the countdown ends; if the preview has not been built yet, nothing is taken.
        findViewById<CountdownView>(ViewIds.countdownView).setListener { cameraView?.cameraEngine2?.takePicture() }
        findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setOnClickListener { toggleFlash() }
        findViewById<QMUIAlphaImageButton>(ViewIds.switchButton).setOnClickListener { switchCamera() }
        findViewById<QMUIAlphaImageButton>(ViewIds.backButton).setOnClickListener { handleBack() }
        // A successful pick opens the editor with the first chosen path and closes the camera; a
        // cancelled pick leaves this screen unchanged.
        val pickerPicture = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                PsActivity.Companion.start(this@CameraActivity, result.firstPath)
                finish()
            }
        }
        findViewById<QMUIAlphaTextView>(ViewIds.albumButton).setOnClickListener {
            setControlsVisible(false)
            pickerPicture.launch(
                MediaPickerParameter().statusThemeDark().pageColor(
                    androidx.core.content.ContextCompat.getColor(
                        mContext, R.color.topBar
                    )
                )
            )
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.shutterButton).setOnClickListener { takePhoto() }
        // Toggles the extra controls panel based on its current visibility.
        findViewById<QMUIAlphaTextView>(ViewIds.moreButton).setOnClickListener { setControlsVisible(findViewById<ConstraintLayout>(ViewIds.controlsPanel).visibility != View.VISIBLE) }
        findViewById<QMUIAlphaTextView>(ViewIds.gridButton).setOnClickListener {
            val gridView = findViewById<ImageView>(ViewIds.gridImage)
            gridView.visibility = if (gridView.visibility == View.GONE) View.VISIBLE else View.GONE
        }
    }

    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            findViewById<ConstraintLayout>(ViewIds.controlsPanel).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(ViewIds.controlsPanel).visibility = View.GONE
        }
    }

    /**
     * Builds a popup with three icon actions. Each action first dismisses the popup and does
     * nothing if its mode is already active. Otherwise it stores the new mode and reshapes the
     * preview.
     */
    private fun showSizeMenu() {
        setControlsVisible(false)
        val context = mContext
        val action = com.qmuiteam.qmui.widget.popup.QMUIPopups.quickAction(
            context, QMUIDisplayHelper.dp2px(
                context, 60
            ), QMUIDisplayHelper.dp2px(mContext, 70)
        )
        action.borderColor(Color.WHITE)
        action.bgColor(Color.WHITE)
        action.radius(QMUIDisplayHelper.dp2px(mContext, 5))
        action.skinManager(QMUISkinManager.defaultInstance(mContext))
        action.arrow(false)

        val sizeItem916 = QMUIQuickAction.Action()
        sizeItem916.icon(R.mipmap.ic_camera_size1)
        sizeItem916.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (sizeMode == 0) return@onClick
            sizeMode = 0
            spUtils.putInt(keySize, 0)
            applyRatio9x16()
        }
        action.addAction(sizeItem916)

        val sizeItem34 = QMUIQuickAction.Action()
        sizeItem34.icon(R.mipmap.ic_camera_size2)
        sizeItem34.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (sizeMode == 2) return@onClick
            sizeMode = 2
            spUtils.putInt(keySize, 2)
            applyRatio(3, 4, R.mipmap.ic_camera_size2)
        }
        action.addAction(sizeItem34)

        val sizeItem11 = QMUIQuickAction.Action()
        sizeItem11.icon(R.mipmap.ic_camera_size3)
        sizeItem11.onClick { quickAction, _, _ ->
            quickAction.dismiss()
            if (sizeMode == 3) return@onClick
            sizeMode = 3
            spUtils.putInt(keySize, 3)
            applyRatio(1, 1, R.mipmap.ic_camera_size3)
        }
        action.addAction(sizeItem11)

        action.show(findViewById<QMUIAlphaImageButton>(ViewIds.sizeButton))
    }

    /**
     * Creates spUtils, so it must run before any other method touches the preferences. Mode 0
     * makes no call here, so the layout keeps its starting parameters.
     */
    private fun loadPreferences() {
        spUtils = SpUtils(this, prefsName)
        sizeMode = spUtils.getInt(keySize, sizeMode)
        when (sizeMode) {
            2 -> applyRatio(3, 4, R.mipmap.ic_camera_size2)
            3 -> applyRatio(1, 1, R.mipmap.ic_camera_size3)
            else -> {}
        }
        countDown = spUtils.getInt(keyCountDown, countDown)
        // Only a saved value of 3 shows a number on the countdown view; 0 leaves it blank.
        if (countDown == 3) findViewById<CountdownView>(ViewIds.countdownView).setSecond(countDown.toString())
        // Tap on the preview to focus at that point
        findViewById<FrameLayout>(ViewIds.cameraContainer).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Any touch on the preview hides the panel. A focus request is sent only once the
                // camera view exists.
                setControlsVisible(false)
                if (cameraView != null) {
                    // The indicator appears at the touch point and is cleared by the engine's
                    // focus-done callback.
                    val focusView = findViewById<CameraFocusView>(ViewIds.focusView)
                    focusView.showAt(event.x, event.y)
                    cameraView?.cameraEngine2?.focus(
                        focusView.width, focusView.height, event.x, event.y
                    ) { findViewById<CameraFocusView>(ViewIds.focusView).finishFocus() }
                }
            }
            // Returning false leaves the touch unconsumed, so the event keeps being delivered as
            // if no listener were set.
            false
        }
    }

    /**
     * The view ratio m:n is width to height, while the camera ratio is height over width. For
     * example, (3, 4) sets camera ratio 4/3 ≈ 1.333 and dimensionRatio "3:4". Tying both top and
     * bottom to the parent centers the frame vertically, and MATCH_CONSTRAINT lets the ratio
     * decide its height.
     */
    private fun applyRatio(m: Int, n: Int, iconRes: Int) {
        cameraView?.setRatio(n.toFloat() / m)
        val params = findViewById<FrameLayout>(ViewIds.cameraLayout).layoutParams as ConstraintLayout.LayoutParams
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.dimensionRatio = "$m:$n"
        params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        findViewById<FrameLayout>(ViewIds.cameraLayout).layoutParams = params
        findViewById<QMUIAlphaImageButton>(ViewIds.sizeButton).setImageResource(iconRes)
    }

    /**
     * Unlike applyRatio, only the top is constrained (bottom is UNSET), so the 9:16 frame sits at
     * the top of the screen rather than centered; the camera ratio is 16/9 ≈ 1.778.
     */
    private fun applyRatio9x16() {
        cameraView?.setRatio(16f / 9f)
        val params = findViewById<FrameLayout>(ViewIds.cameraLayout).layoutParams as ConstraintLayout.LayoutParams
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        params.dimensionRatio = "9:16"
        params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        findViewById<FrameLayout>(ViewIds.cameraLayout).layoutParams = params
        findViewById<QMUIAlphaImageButton>(ViewIds.sizeButton).setImageResource(R.mipmap.ic_camera_size1)
    }

    /**
     * A saved index of -1 means no filter is selected.
     */
    private fun initFilterList() {
        val startIndex = spUtils.getInt(keyFilter, -1)
        filterAdapter = CameraFilterAdapter(startIndex)
        filterAdapter.setOnItemClickListener { _, _, index ->
            if (filterAdapter.setSelectedPosition(index)) {
                cameraView?.setFilter(filterAdapter.getItem(index))
                findViewById<QMUIRadiusImageView2>(ViewIds.noFilterMark).visibility = View.GONE
                spUtils.putInt(keyFilter, index)
            }
        }
        findViewById<RecyclerView>(ViewIds.filterList).setLayoutManager(
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        )
        (findViewById<RecyclerView>(ViewIds.filterList).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(ViewIds.filterList).adapter = filterAdapter
        if (startIndex != -1) findViewById<QMUIRadiusImageView2>(ViewIds.noFilterMark).visibility =
            View.GONE
        // Resets to no filter: shows the mark, clears the selection, sets FilterType.NONE and
        // saves -1.
        findViewById<QMUIRadiusImageView2>(ViewIds.noFilterButton).setOnClickListener {
            findViewById<QMUIRadiusImageView2>(ViewIds.noFilterMark).visibility = View.VISIBLE
            filterAdapter.setSelectedPosition(-1)
            cameraView?.setFilter(FilterType.NONE)
            spUtils.putInt(keyFilter, -1)
        }
    }

    /**
     * Clears the container so that each call replaces the previous preview.
     */
    private fun setupCameraView() {
        findViewById<FrameLayout>(ViewIds.cameraContainer).removeAllViews()
        cameraView = MagicCameraView2(this)
        cameraView!!.setZOrderOnTop(false)
        // The ratio comes from the container's measured size; for example, a 1080×1920 container
        // gives 1920/1080 ≈ 1.778.
        cameraView!!.setRatio(
            findViewById<FrameLayout>(ViewIds.cameraContainer).height.toFloat() / findViewById<FrameLayout>(
                ViewIds.cameraContainer
            ).width.toFloat()
        )
        // The camera faces back unless a saved preference says otherwise.
        cameraView!!.setIsBackCamera(spUtils.getBoolean(keyBackCamera, true))
        // Reapplies the saved filter once the view signals it is ready, because filters chosen
        // earlier had no view to apply to.
        cameraView!!.setInitFilterListener {
            val index = spUtils.getInt(keyFilter, -1)
            if (index != -1) cameraView?.setFilter(filterAdapter.getItem(index))
        }
        // The flash button is reset to off and the bitmap is saved. Then, on the UI thread, the
        // shutter is re-enabled, the countdown number restored and the editor opened with the
        // saved path. A PhotoTakenEvent is posted and the screen finishes.
        cameraView!!.setTakePhotoListener { bitmap ->
            runOnUiThread {
                findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected = false
                findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setImageResource(R.mipmap.camera_menu_flash_f)
            }
            val path = ImageSaver.saveBitmap(this@CameraActivity, bitmap)
            runOnUiThread {
                findViewById<QMUIAlphaImageButton>(ViewIds.shutterButton).isClickable = true
                if (countDown > 0) findViewById<CountdownView>(ViewIds.countdownView).setSecond(countDown.toString())
                PsActivity.Companion.start(this@CameraActivity, path)
                EventBus.getDefault().post(PhotoTakenEvent())
                finish()
            }
        }
        findViewById<FrameLayout>(ViewIds.cameraContainer).addView(cameraView)
    }

    /**
     * If the flash is on, clicking its button turns it off (toggleFlash also hides the panel);
     * otherwise only the panel is hidden.
     */
    private fun switchCamera() {
        if (findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected) {
            findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).performClick()
        } else {
            setControlsVisible(false)
        }
        // A null preview yields false, which saves the back camera (true) as the facing.
        val switchResult = cameraView?.switchCamera() ?: false
        // Remembers the camera facing for the next launch
        spUtils.putBoolean(keyBackCamera, !switchResult)
    }

    /**
     * The button's selected state takes whatever setFlash returns, so if there is no engine the
     * button shows flash as off.
     */
    private fun toggleFlash() {
        setControlsVisible(false)
        findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected =
            cameraView?.cameraEngine2?.setFlash(!findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected) ?: false
        if (findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).isSelected) {
            findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setImageResource(R.mipmap.camera_menu_flash)
        } else {
            findViewById<QMUIAlphaImageButton>(ViewIds.flashButton).setImageResource(R.mipmap.camera_menu_flash_f)
        }
    }

    /**
     * The shutter is disabled here and re-enabled only in the take-photo listener, so repeated
     * taps cannot start a second capture.
     */
    private fun takePhoto() {
        setControlsVisible(false)
        findViewById<QMUIAlphaImageButton>(ViewIds.shutterButton).isClickable = false
        // With a countdown, the countdown view's end listener takes the picture; otherwise it is
        // taken at once.
        if (countDown > 0) findViewById<CountdownView>(ViewIds.countdownView).start(countDown)
        else cameraView?.cameraEngine2?.takePicture()
    }

    /**
     * Switches between 0 and 3 seconds, updates the countdown view's label and saves the value.
     */
    private fun toggleCountdown() {
        setControlsVisible(false)
        if (countDown == 0) {
            countDown = 3
            findViewById<CountdownView>(ViewIds.countdownView).setSecond("3")
        } else {
            countDown = 0
            findViewById<CountdownView>(ViewIds.countdownView).setSecond("")
        }
        spUtils.putInt(keyCountDown, countDown)
    }

    /**
     * Back first closes an open controls panel; only when the panel is hidden does it fall through
     * to the base handling.
     */
    override fun handleBack() {
        if (findViewById<ConstraintLayout>(ViewIds.controlsPanel).visibility == View.VISIBLE) {
            setControlsVisible(false)
        } else {
            super.handleBack()
        }
    }
}
