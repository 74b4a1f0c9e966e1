/*
 * Lets the user pick images, choose an output format and one of three resize or quality modes,
 * then writes a new copy of every chosen image on a background thread. Picker results fill a
 * CompressAdapter shown in a horizontal list, and picking or removing images refreshes the count
 * label. The format popup sets both the extension text in tvFormat and compressFormat, and both
 * are later handed to ImageSaver. The start button checks the input and calls startCompress, which
 * saves and media-scans each file, then hides the loading view and closes the activity on the UI
 * thread.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.adapter.edit.CompressAdapter
import alvetix.vnaosd.vnawdeq.adapter.edit.FormatAdapter
import alvetix.vnaosd.vnawdeq.util.image.FileNameUtil
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver

import app.media.picker.util.MediaUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import kotlin.concurrent.thread


import ppgjaj.youme.gongju.R

class PsCompressActivity : BaseActivity() {
    /**
     * Registered in setupAdapter and launched from the pick button; stays null until setupAdapter
     * has run.
     */
    private var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>? = null
    /**
     * Built on the first tap of the format row, then reused for later taps.
     */
    private var popupMenu: QMUIPopup? = null
    private var imageAdapter: CompressAdapter? = null
    /**
     * Stays JPEG unless the popup picks the third entry; the file extension comes separately from
     * the tvFormat text.
     */
    private var compressFormat = Bitmap.CompressFormat.JPEG

    override fun getLayoutId(): Int = R.layout.activity_ps_fun_compress

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("格式转化")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        setupAdapter()
        bindListeners()
    }

    /**
     * Creates the list popup (97 by 100 dp) but does not show it; the format-row listener shows it
     * right after.
     */
    private fun showFormatPopup() {
        val adapter = FormatAdapter(this, arrayListOf("jpg", "jpeg", "webp"))
        val itemClick = AdapterView.OnItemClickListener { _, _, position, _ ->
            findViewById<TextView>(ViewIds.tvFormat).text = adapter.getItem(position)
            // index 2 is "webp"; the other choices are saved as JPEG
            compressFormat = if (position == 2) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG
            popupMenu?.dismiss()
        }
        popupMenu = QMUIPopups.listPopup(this, QMUIDisplayHelper.dpToPx(97), QMUIDisplayHelper.dpToPx(100), adapter, itemClick).bgColor(Color.WHITE)
            .radius(QMUIDisplayHelper.dpToPx(8)).shadow(true)
            .offsetYIfTop(QMUIDisplayHelper.dpToPx(15))
            .offsetYIfBottom(QMUIDisplayHelper.dpToPx(15)).edgeProtection(QMUIDisplayHelper.dpToPx(16))
    }

    /**
     * With no adapter or an empty list the label is cleared instead of showing a zero count.
     */
    private fun updateSelectedCount() {
        val count = imageAdapter?.itemCount ?: 0
        findViewById<TextView>(ViewIds.tvSelectedCount).text = if (count > 0) "已选择${count}张图片" else ""
    }

    /**
     * The loop runs on a plain thread, and the output path and settings are read again for each
     * image.
     */
    private fun startCompress() {
        showLoading("正在转换...")
        thread {
            if (findViewById<RadioButton>(ViewIds.rbBySize).isChecked) {
                imageAdapter?.data?.forEach { model ->
                    val outPath = App.getInstance().getSavePath() + "/" + FileNameUtil.getFileName() +
                            "." + findViewById<TextView>(ViewIds.tvFormat).text
                    // Width and height come straight from the edit texts; the start listener only
                    // lets this branch run when both are non-empty.
                    ImageSaver.saveScaledToSize(
                        model.path,
                        findViewById<EditText>(ViewIds.etWidth).text.toString().toFloat(),
                        findViewById<EditText>(ViewIds.etHeight).text.toString().toFloat(),
                        compressFormat, outPath
                    )
                    MediaUtils.scanMedia(this, outPath)
                }
            } else {
                // Worked example: quality mode with seek progress 0 saves at quality 10, and
                // progress 80 at quality 90, always at scale 1; scale mode with progress 40 gives
                // scale 0.5 at a fixed quality 90.
                val scale: Float
                val quality: Int
                if (findViewById<RadioButton>(ViewIds.rbByQuality).isChecked) {
                    scale = 1f
                    quality = findViewById<SeekBar>(ViewIds.sbQuality).progress + 10
                } else {
                    scale = (findViewById<SeekBar>(ViewIds.sbScale).progress + 10) / 100f
                    quality = 90
                }
                imageAdapter?.data?.forEach { model ->
                    val outPath = App.getInstance().getSavePath() + "/" + FileNameUtil.getFileName() +
                            "." + findViewById<TextView>(ViewIds.tvFormat).text
                    // The extension is the popup's visible text, so choosing "jpeg" gives a .jpeg
                    // name while compressFormat is still JPEG.
                    ImageSaver.saveCompressed(model.path, scale, compressFormat, quality, outPath)
                    // Each saved file is scanned on its own so it shows up in the media library.
                    MediaUtils.scanMedia(this, outPath)
                }
            }
            // Runs once after every image is written; finish() then closes the screen, so the user
            // goes back instead of seeing the list again.
            runOnUiThread {
                hideLoading()
                Toast.makeText(mContext, "转换完成", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        // Type1 and type2 each show their own layout and fall through to hide layoutType3; type3
        // returns early after hiding the other two; any other id changes nothing.
        findViewById<RadioGroup>(ViewIds.rgType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_type1 -> {
                    findViewById<ConstraintLayout>(ViewIds.layoutType1).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(ViewIds.layoutType2).visibility = View.GONE
                }
                R.id.rb_type2 -> {
                    findViewById<ConstraintLayout>(ViewIds.layoutType1).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.layoutType2).visibility = View.VISIBLE
                }
                R.id.rb_type3 -> {
                    findViewById<ConstraintLayout>(ViewIds.layoutType1).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.layoutType2).visibility = View.GONE
                    findViewById<ConstraintLayout>(ViewIds.layoutType3).visibility = View.VISIBLE
                    return@setOnCheckedChangeListener
                }
                else -> return@setOnCheckedChangeListener
            }
            findViewById<ConstraintLayout>(ViewIds.layoutType3).visibility = View.GONE
        }
        findViewById<SeekBar>(ViewIds.sbQuality).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Adds the same +10 offset that startCompress uses, so the label shows the quality
                // that will really be used.
                findViewById<TextView>(ViewIds.tvQuality).text = (progress + 10).toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<SeekBar>(ViewIds.sbScale).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Shown as a percentage that matches the scale computed in startCompress, for
                // example progress 90 shows 100%.
                findViewById<TextView>(ViewIds.tvScale).text = "${progress + 10}%"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<LinearLayout>(ViewIds.layoutPick).setOnClickListener {
            // Passes the current list as the picker's selection so already chosen images stay
            // picked, with a limit of 100.
            pickerLauncher?.launch(
                MediaPickerParameter().image().max(100)
                    .pickerData(imageAdapter?.data as ArrayList<MediaModel>)
            )
        }
        findViewById<LinearLayout>(ViewIds.layoutFormat).setOnClickListener {
            // Builds the popup lazily; a later tap reuses the same instance.
            if (popupMenu == null) showFormatPopup()
            popupMenu?.show(findViewById<TextView>(ViewIds.tvFormat))
        }
        findViewById<TextView>(ViewIds.tvStart).setOnClickListener {
            // Checks run in order: an empty list first, then in size mode an empty width, then an
            // empty height; each shows a tip instead of starting.
            if ((imageAdapter?.itemCount ?: 0) > 0) {
                if (findViewById<RadioButton>(ViewIds.rbBySize).isChecked) {
                    if (findViewById<EditText>(ViewIds.etWidth).text.toString().isEmpty()) {
                        showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "请输入压缩宽")
                    } else if (findViewById<EditText>(ViewIds.etHeight).text.toString().isEmpty()) {
                        showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "请输入压缩高")
                    } else {
                        startCompress()
                    }
                } else {
                    startCompress()
                }
            } else {
                showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "请选择图片")
            }
        }
    }

    private fun setupAdapter() {
        // Only a result with isPicker set is used, and setList replaces the whole list with what
        // the picker returned.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                imageAdapter?.setList(result.data)
                updateSelectedCount()
            }
        }

        imageAdapter = CompressAdapter()
        // Tapping iv_item2 inside a row removes that image and updates the count.
        imageAdapter?.addChildClickViewIds(R.id.iv_item2)
        imageAdapter?.setOnItemChildClickListener { _, _, i ->
            imageAdapter?.removeAt(i)
            updateSelectedCount()
        }

        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Change animations are turned off on the item animator just below, so a changed item is
        // redrawn in place without the default change animation.
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = imageAdapter
        (findViewById<RecyclerView>(ViewIds.recyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
    }
}
