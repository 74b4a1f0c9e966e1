/*
 * Lets the user lay text stickers over a picture, style them, and save the merged image. init
 * reads the Picture and Flag extras and loads the bitmap, then setupViews wires up the typeface
 * list, two color pickers, a size slider and a tab group. Each control restyles the StickerView's
 * current TextSticker and invalidates it. The same color, typeface and slider value are the
 * defaults for the next sticker added through the text dialog. The sticker layer is sized to match
 * the fitted background, so saveImage can merge the two on a worker thread and then either return
 * the saved path or open PsSaveActivity, depending on flag.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.TextSticker
import com.zero.magicshow.stickers.TextInputDialog

import alvetix.vnaosd.vnawdeq.App
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.adapter.edit.TypefaceAdapter
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver

import image.beauty.lib.view.ColorPickerView

import kotlin.concurrent.thread

import org.jetbrains.anko.startActivity

import ppgjaj.youme.gongju.R

class PsTxtActivity : PsBaseActivity() {

    companion object {

        /**
         * Passes both Picture and Flag, so flag is no longer -1 and saving goes on to
         * PsSaveActivity instead of returning a result.
         */
        fun start(context: Context?, picture: String, flag: Int) {
            context?.run {
                startActivity<PsTxtActivity>(
                    "Picture" to picture,
                    "Flag" to flag
                )
            }
        }

        /**
         * Sets only Picture, so flag stays -1 and saveImage hands the saved path back through
         * setResult; meant for launching for a result.
         */
        fun newIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PsTxtActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    private lateinit var typefaceAdapter: TypefaceAdapter
    private var textColor: Int = Color.rgb(0, 255, 255)
    /**
     * -1 means no Flag extra was given; saveImage branches on it.
     */
    private var flag: Int = -1

    override fun getLayoutId(): Int = R.layout.activity_ps_txt

    override fun onViewReady() {
        super.onViewReady()
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            runSaveImage()
        }
    }

    override fun init() {
        // When checkPictureArg() returns true, init stops before reading Flag or wiring any view.
        if (checkPictureArg()) return
        flag = intent.getIntExtra("Flag", -1)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("文字水印")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { onBackClick(it) }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { onConfirmClick(it) }

        // The first lambda gets the decoded bitmap; the second shows the error tip on the top bar.
        loadBitmap({ setBackgroundBitmap(it) }, {
            showErrorMessage(findViewById<QMUITopBarLayout>(ViewIds.topBar), "图片错误")
        })

        setupViews()
    }

    private fun setupViews() {
        typefaceAdapter = TypefaceAdapter().apply {
            setOnItemClickListener { _, _, position: Int ->
                onTypefaceSelected(position)
            }
        }

        findViewById<RecyclerView>(ViewIds.typefaceList).apply {
            layoutManager = LinearLayoutManager(this@PsTxtActivity, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = typefaceAdapter
        }

        findViewById<ColorPickerView>(ViewIds.colorPicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(colorPicker: ColorPickerView?, color: Int) {
                // Rebuilds the shade picker's gradient as black → picked hue → white. The text
                // color is then read back from the shade picker, not taken from the raw hue, so
                // the shade's current position is kept.
                findViewById<ColorPickerView>(ViewIds.colorShadePicker).setColors(Color.BLACK, color, Color.WHITE)
                setTextColor(findViewById<ColorPickerView>(ViewIds.colorShadePicker).color)
                val sticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
                if (sticker is TextSticker) {
                    sticker.setTextColor(textColor)
                    findViewById<StickerView>(ViewIds.stickerView).invalidate()
                }
            }

            override fun onStartTrackingTouch(colorPicker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(colorPicker: ColorPickerView?) {
            }
        })

        // Seeded before any listener fires, so the shade bar matches the starting textColor.
        findViewById<ColorPickerView>(ViewIds.colorShadePicker).setColors(Color.BLACK, textColor, Color.WHITE)
        findViewById<ColorPickerView>(ViewIds.colorShadePicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(colorPicker: ColorPickerView?, color: Int) {
                setTextColor(color)
                val sticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
                if (sticker is TextSticker) {
                    sticker.setTextColor(textColor)
                    findViewById<StickerView>(ViewIds.stickerView).invalidate()
                }
            }

            override fun onStartTrackingTouch(colorPicker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(colorPicker: ColorPickerView?) {
            }
        })

        findViewById<SeekBar>(ViewIds.textSizeBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only the label updates while dragging; the sticker is resized once, on release.
                findViewById<TextView>(ViewIds.textSizeLabel).text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Example: progress 50 gives 50 * 2 + 55 = 155. Onscreen size has a floor of 55 at
                // progress 0.
                val sticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
                if (sticker is TextSticker) {
                    // Progress maps to the text size as progress * 2 + 55
                    sticker.textSize = findViewById<SeekBar>(ViewIds.textSizeBar).progress * 2 + 55
                    findViewById<StickerView>(ViewIds.stickerView).invalidate()
                }
            }

        })

        findViewById<StickerView>(ViewIds.stickerView).setOnCheckStickerListener {
            onStickerChecked(it)
        }

        findViewById<QMUIAlphaImageButton>(ViewIds.addTextButton).setOnClickListener {
            onAddTextClick(it)
        }

        findViewById<RadioGroup>(ViewIds.textOptionGroup).setOnCheckedChangeListener { group, checkedId: Int ->
            onTextTypeChecked(group, checkedId)
        }

        loadTypefaces()
    }

    private fun onTypefaceSelected(position: Int) {
        // Applies the face only when setSelectedPosition returns true. Remeasure runs before
        // invalidate so the sticker's box fits the new glyph widths.
        if (typefaceAdapter.setSelectedPosition(position)) {
            val sticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
            if (sticker is TextSticker) {
                sticker.typeface = typefaceAdapter.getItem(position) as Typeface
                sticker.remeasure()
                findViewById<StickerView>(ViewIds.stickerView).invalidate()
            }
        }
    }

    private fun onStickerChecked(sticker: Sticker?) {
        // Selecting a text sticker syncs the typeface list and the size slider to that sticker's
        // values.
        if (sticker is TextSticker) {
            typefaceAdapter.setSelectedItem(sticker.typeface)
            // Inverse of the size formula, using integer division: 155 gives (155 - 55) / 2 = 50.
            // An odd size such as 156 also gives 50, so one unit is lost when it is written back.
            findViewById<SeekBar>(ViewIds.textSizeBar).progress = (sticker.textSize - 55) / 2
        }
    }

    private fun onBackClick(view: View) = finish()

    private fun onConfirmClick(view: View) {
        // With no text (s() true) or no picture shown yet the screen closes without saving.
        if (findViewById<StickerView>(ViewIds.stickerView).isEmpty() || findViewById<ImageView>(ViewIds.backgroundImage).drawable == null) {
            finish()
        } else {
            showAd()
        }
    }

    private fun onAddTextClick(view: View) {
        showTextInputDialog()
    }

    private fun onTextTypeChecked(group: RadioGroup, checkedId: Int) {
        // Each tab shows exactly one tool group and hides the others. Any other id leaves the
        // visibility unchanged.
        when (checkedId) {
            R.id.rb_txt1 -> {
                findViewById<RecyclerView>(ViewIds.typefaceList).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.colorLayout).visibility = View.GONE
                findViewById<SeekBar>(ViewIds.textSizeBar).visibility = View.GONE
                findViewById<TextView>(ViewIds.textSizeLabel).visibility = View.GONE
            }
            R.id.rb_txt2 -> {
                findViewById<RecyclerView>(ViewIds.typefaceList).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.colorLayout).visibility = View.VISIBLE
                findViewById<SeekBar>(ViewIds.textSizeBar).visibility = View.GONE
                findViewById<TextView>(ViewIds.textSizeLabel).visibility = View.GONE
            }

            R.id.rb_txt3 -> {
                findViewById<RecyclerView>(ViewIds.typefaceList).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.colorLayout).visibility = View.GONE
                findViewById<SeekBar>(ViewIds.textSizeBar).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.textSizeLabel).visibility = View.VISIBLE
            }
        }
    }

    private fun loadTypefaces() {
        thread {
            // Index 0 is always Typeface.DEFAULT. Asset faces follow in the order assets.list
            // returns them, so adapter positions shift whenever files are added to the typeface
            // folder.
            val typefaces: MutableList<Typeface> = ArrayList()
            typefaces.add(Typeface.DEFAULT)
            val filepath = "typeface"
            // A null listing adds nothing, and the list then holds only the default face.
            assets.list(filepath)?.let {
                for (file: String in it) {
                    val typeface: Typeface = Typeface.createFromAsset(assets, "$filepath/$file")
                    typefaces.add(typeface)
                }
            }
            // Font files are read off the main thread, but the adapter must be updated on the UI
            // thread.
            runOnUiThread {
                typefaceAdapter.setList(typefaces)
            }
        }
    }

    private fun showTextInputDialog() {
        val textDialog = TextInputDialog(this)
        textDialog.setOnConfirmListener(object : TextInputDialog.OnConfirmListener {
            override fun onConfirm(dialog: TextInputDialog) {
                val inputText = dialog.text
                // Empty or null input keeps the dialog open and shows a toast; the dialog is
                // dismissed only once there is text.
                if (inputText.isNullOrEmpty()) {
                    Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    // The new sticker uses the current textColor, the selected typeface and the
                    // same progress * 2 + 55 size the slider applies.
                    StickerHelper.addTextSticker(
                        findViewById<StickerView>(ViewIds.stickerView),
                        inputText,
                        textColor,
                        typefaceAdapter.getSelectedItem() as Typeface,
                        findViewById<SeekBar>(ViewIds.textSizeBar).progress * 2 + 55
                    )
                }
            }
        })
        textDialog.show()
    }

    /**
     * Fits the background image and the sticker layer into the container.
     */
    private fun setBackgroundBitmap(bitmap: Bitmap) {
        // Posted so the container has been measured. Before layout its width and height can be 0,
        // which would make the ratio below meaningless.
        findViewById<FrameLayout>(ViewIds.imageContainer).post {
            layoutBackgroundBitmap(bitmap)
        }
    }

    private fun layoutBackgroundBitmap(bitmap: Bitmap) {
        val ivBg = findViewById<ImageView>(ViewIds.backgroundImage)
        val ivBgParams = ivBg.layoutParams
        // Compares width/height ratios to pick the limiting side. For example, a 4000x3000 bitmap
        // (1.33) in a 1080x1200 container (0.9) fills the width: 1080 x 810. A 1000x2000 bitmap
        // (0.5) fills the height instead: 600 x 1200.
        val bitmapRatio = bitmap.width / bitmap.height.toFloat()
        val layoutRatio = findViewById<FrameLayout>(ViewIds.imageContainer).let {
            it.width / it.height.toFloat()
        }
        if (bitmapRatio > layoutRatio) {
            ivBgParams.width = findViewById<FrameLayout>(ViewIds.imageContainer).width
            ivBgParams.height = (findViewById<FrameLayout>(ViewIds.imageContainer).width / bitmapRatio).toInt()
        } else {
            ivBgParams.width = (findViewById<FrameLayout>(ViewIds.imageContainer).height * bitmapRatio).toInt()
            ivBgParams.height = findViewById<FrameLayout>(ViewIds.imageContainer).height
        }
        ivBg.layoutParams = ivBgParams
        ivBg.setImageBitmap(bitmap)
        // The sticker layer takes the exact size of the fitted image, so sticker coordinates line
        // up with the picture when the two are merged.
        findViewById<StickerView>(ViewIds.stickerView).apply {
            val layoutParams = layoutParams
            layoutParams.width = ivBgParams.width
            layoutParams.height = ivBgParams.height
            setLayoutParams(layoutParams)
        }
    }

    private fun runSaveImage() {
        saveImage()
    }

    /**
     * Merges the stickers into the picture and saves the result.
     */
    private fun saveImage() {
        // Locks the sticker view before its bitmap is captured, so it cannot be edited while the
        // save is running.
        findViewById<StickerView>(ViewIds.stickerView).setLocked(true)
        showLoading()
        thread {
            // The merge and file write run on a worker thread; the loading indicator stays up
            // until the UI callback below.
            val drawable = findViewById<ImageView>(ViewIds.backgroundImage).drawable as BitmapDrawable
            val effectBitmap: Bitmap =
                ImageSaver.mergeBitmaps(
                    drawable.bitmap,
                    findViewById<StickerView>(ViewIds.stickerView).stickerBitmap
                )
            val path = ImageSaver.saveBitmap(
                mContext,
                effectBitmap,
                App.getInstance().getSavePath()
            )

            runOnUiThread {
                hideLoading()
                // A -1 flag returns the saved path to the caller. Any other flag opens
                // PsSaveActivity with it. Both branches finish this screen.
                if (flag == -1) {
                    setResult(RESULT_OK, createResultIntent(path))
                } else {
                    PsSaveActivity.start(mActivity, path)
                }
                finish()
            }
        }
    }

    private fun setTextColor(color: Int) {
        textColor = color
    }

    private fun showErrorMessage(view: View, message: String) {
        showTip(view, message)
    }
}
