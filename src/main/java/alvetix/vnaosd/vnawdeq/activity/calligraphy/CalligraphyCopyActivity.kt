/*
 * Runs a calligraphy copying screen: text from the launching intent is drawn in a typeface loaded
 * from assets, the user traces it on a GraffitiView over a grid image, and the square canvas frame
 * can be saved as an image. init wires every control. Pen colour and width, grid style and grid
 * colour are changed through two popups that are built on first use and then reused. All view
 * lookups go through findViewCached and its shared cache. A word list from assets is paged two
 * lines at a time into the title and content texts, with wordIndex as the shared cursor.
 */
package alvetix.vnaosd.vnawdeq.activity.calligraphy

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.calligraphy.ui.adapter.ColorGridAdapter
import app.calligraphy.ui.adapter.WordListAdapter
import calligraphy.copy.lib.view.GraffitiView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import lib.common.base.util.permission.PermissionHelper
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.util.AssetTextLoader
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R

class CalligraphyCopyActivity : BaseActivity() {

    /**
     * Built by showGridPopup and showColorPopup on the first tap and kept, so later taps re-show
     * the same popup with its earlier selection state.
     */
    private var gridPopup: QMUIPopup? = null
    private var colorPopup: QMUIPopup? = null
    /**
     * Maps view ids to views already found; only findViewCached fills it.
     */
    var viewCache = mutableMapOf<Int, View>()

    /**
     * Current grid option, from 1 to 3; the option handlers compare against it so tapping the
     * option already in use does not reload the image.
     */
    private var gridStyle = 1 // 方格样式

    /**
     * Index of the content line of the pair on screen; the title is at wordIndex - 1. Starting at
     * the odd value 41 and moving in steps of 2 keeps it odd, so pairs stay aligned as (0,1),
     * (2,3) and so on.
     */
    private var wordIndex = 41
    /**
     * Loaded once when the activity object is constructed; showWordPair and the next-button bound
     * both read this list.
     */
    private val words: ArrayList<String> = AssetTextLoader.loadLines("calligraphy/words.txt")

    override fun getLayoutId(): Int = R.layout.activity_calligraphy_copy

    /**
     * Requests storage write permission and, once it is granted, renders the canvas frame to a
     * bitmap and saves it on a worker thread, then switches back to the UI thread to drop the
     * loading dialog and show the toast.
     */
    override fun onViewReady() {
        PermissionHelper.requestPermission(
            this, getString(R.string.permission_storage), {
                showLoading("正在保存...")
                Thread {
                    ImageSaver.saveBitmap(
                        this,
                        ImageSaver.getViewBitmap(findViewCached<FrameLayout>(ViewIds.canvasLayout))
                    )
                    runOnUiThread {
                        hideLoading()
                        Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show()
                    }
                }.start()
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun init() {
        // These are the keys that start() in the companion object puts; a missing or empty value
        // closes the screen before any view is wired.
        val content = intent.getStringExtra("paramsContent")
        val typeface = intent.getStringExtra("paramsTypeface")

        if (content.isNullOrEmpty() || typeface.isNullOrEmpty()) {
            Toast.makeText(this, "临摹失败！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        findViewCached<QMUITopBarLayout>(ViewIds.topBar).setTitle("书法临摹")
        findViewCached<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        // 加载字体
        showLoading("")
        // Typeface.createFromAsset reads the font file off the UI thread; the text is set only
        // after the font arrives, so it is never shown in the default face first.
        Thread {
            val font = Typeface.createFromAsset(assets, typeface)
            runOnUiThread {
                hideLoading()
                findViewCached<TextView>(ViewIds.wordText).typeface = font
                findViewCached<TextView>(ViewIds.wordText).text = content
            }
        }.start()

        // 画笔 黑色 20
        findViewCached<GraffitiView>(ViewIds.graffitiView).setColor(Color.BLACK)
        // Width 20 matches the popup seek bar at progress 0, whose displayed value is progress +
        // 20.
        findViewCached<GraffitiView>(ViewIds.graffitiView).setWidth(20F)

        // 保持画布大小为正方形
        findViewCached<FrameLayout>(ViewIds.canvasLayout).post {
            // Runs after layout, so the width is already measured; the height is set to that
            // width, which makes the frame square.
            val layoutParams = findViewCached<FrameLayout>(ViewIds.canvasLayout).layoutParams
            layoutParams.width = findViewCached<FrameLayout>(ViewIds.canvasLayout).width
            layoutParams.height = findViewCached<FrameLayout>(ViewIds.canvasLayout).width
            findViewCached<FrameLayout>(ViewIds.canvasLayout).layoutParams = layoutParams
        }

        // 颜色选择
        findViewCached<QMUIAlphaImageButton>(ViewIds.colorButton).setOnClickListener { showColorPopup() }

        // 格子选择
        findViewCached<QMUIAlphaImageButton>(ViewIds.gridButton).setOnClickListener { showGridPopup() }

        // 清屏
        findViewCached<QMUIAlphaImageButton>(ViewIds.clearButton).setOnClickListener {
            findViewCached<GraffitiView>(ViewIds.graffitiView).clear()
        }

        // The save button only calls showAd; the saving code itself sits in onViewReady.
        findViewCached<QMUIAlphaImageButton>(ViewIds.saveButton).setOnClickListener { showAd() }

        // 读取字帖词语
        val words = AssetTextLoader.loadLines("calligraphy/word.txt")
        // The local words above shadows the field and comes from a different asset file; it feeds
        // only this horizontal list, while previous/next paging uses the field.
        findViewCached<RecyclerView>(ViewIds.wordList).layoutManager =
            LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        val wordAdapter = WordListAdapter(words)
        findViewCached<RecyclerView>(ViewIds.wordList).adapter = wordAdapter
        // A tap replaces the traced text, wipes the drawing so old strokes do not overlay the new
        // text, and moves the checked mark.
        wordAdapter.setOnItemClickListener { _, view, pos ->
            val w = wordAdapter.getItem(pos) as String
            findViewCached<TextView>(ViewIds.wordText).text = w
            findViewCached<GraffitiView>(ViewIds.graffitiView).clear() // 清理
            wordAdapter.setCheckedPosition(pos)
        }

        // 上一个
        findViewCached<QMUIAlphaImageButton>(ViewIds.previousButton).setOnClickListener {
            // Example: from 3 the step goes to 1, which shows words[0] and words[1]; at 1 the
            // check fails, because 1 - 2 would make the title index negative.
            if (wordIndex > 1) {
                wordIndex -= 2
                showWordPair(wordIndex)
            } else {
                showTip(findViewCached(ViewIds.topBar), "已经是第一个")
            }
        }

        // 下一个
        findViewCached<QMUIAlphaImageButton>(ViewIds.nextButton).setOnClickListener {
            if (wordIndex < this.words.size - 2) {
                wordIndex += 2
                showWordPair(wordIndex)
            } else {
                showTip(findViewCached(ViewIds.topBar), "已经是最后一个")
            }
        }

        // Shows the starting pair words[40] and words[41], so the field list needs at least 42
        // lines.
        showWordPair(wordIndex)

        showAds(findViewCached(ViewIds.firstAdContainer), findViewCached(ViewIds.secondAdContainer))
    }

    // region 其它

    @SuppressLint("InflateParams")
    private fun showColorPopup() {
        // Reusing the popup keeps the chosen swatch and the seek bar position from the previous
        // opening.
        if (colorPopup != null) {
            colorPopup!!.show(findViewCached(ViewIds.colorButton))
            return
        }
        // Inflated without a parent because the popup supplies its own container.
        val contentView = LayoutInflater.from(this).inflate(R.layout.calligraphy_popup_copy1, null)

        // 画笔粗细
        val seekBar = contentView.findViewById<SeekBar>(ViewIds.widthSeekBar)
        // The listener keeps the popup content view so it can read the seek bar and update its
        // label.
        seekBar.setOnSeekBarChangeListener(SeekChangeListener(contentView, this))

        // 颜色
        val mainAdapter = ColorGridAdapter(
            arrayListOf(
                Color.BLACK, Color.parseColor("#DF0000"),
                Color.parseColor("#DE6F00"), Color.parseColor("#DEDE00"),
                Color.parseColor("#6FDE00"), Color.parseColor("#00DE94"),
                Color.parseColor("#00B9DE"), Color.parseColor("#2500DE"),
                Color.parseColor("#9400DE"), Color.parseColor("#DE006F")
            )
        )
        // Marks the tapped swatch and passes its Int colour straight to the pen.
        mainAdapter.setOnItemClickListener { _, view, pos ->
            mainAdapter.setSelectedPosition(pos)
            findViewCached<GraffitiView>(ViewIds.graffitiView).setColor(mainAdapter.getItem(pos) as Int)
        }
        contentView.findViewById<RecyclerView>(ViewIds.penColorList).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Change animations are turned off on the next statement, so a swatch re-bound on
        // selection updates in place instead of cross-fading.
        contentView.findViewById<RecyclerView>(ViewIds.penColorList).adapter = mainAdapter
        (contentView.findViewById<RecyclerView>(ViewIds.penColorList).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        // Built once, preferring the top direction, with a 20 dp edge margin and 10 dp corners,
        // then shown anchored to the colour button.
        colorPopup = QMUIPopups.popup(this)
            .preferredDirection(QMUINormalPopup.DIRECTION_TOP)
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
            .view(contentView)
            .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            .radius(QMUIDisplayHelper.dp2px(this, 10))
            .bgColor(Color.parseColor("#F2F2F2"))
            .borderColor(Color.parseColor("#F2F2F2"))
            .show(findViewCached(ViewIds.colorButton))
    }

    @SuppressLint("InflateParams")
    private fun showGridPopup() {
        if (gridPopup != null) {
            gridPopup!!.show(findViewCached(ViewIds.gridButton))
            return
        }
        // Same lazy build as the colour popup, but anchored to the grid button.
        val contentView = LayoutInflater.from(this).inflate(R.layout.calligraphy_popup_copy2, null)

        // 格子
        contentView.findViewById<ImageView>(ViewIds.gridOption1).setOnClickListener {
            // Each option only swaps the grid bitmap; the colour filter set from the grid colour
            // list is not touched here.
            if (gridStyle != 1) {
                gridStyle = 1
                findViewCached<ImageView>(ViewIds.gridImage).setImageResource(R.mipmap.calligraphy_ic_copy_grid1)
            }
        }
        contentView.findViewById<ImageView>(ViewIds.gridOption2).setOnClickListener {
            if (gridStyle != 2) {
                gridStyle = 2
                findViewCached<ImageView>(ViewIds.gridImage).setImageResource(R.mipmap.calligraphy_ic_copy_grid2)
            }
        }
        contentView.findViewById<ImageView>(ViewIds.gridOption3).setOnClickListener {
            if (gridStyle != 3) {
                gridStyle = 3
                findViewCached<ImageView>(ViewIds.gridImage).setImageResource(R.mipmap.calligraphy_ic_copy_grid3)
            }
        }

        // 格子颜色
        val mainAdapter = ColorGridAdapter(
            arrayListOf(
                Color.BLACK, Color.RED,
                Color.parseColor("#3C7BC7")
            )
        )
        // Tints the existing grid image through a colour filter instead of loading a different
        // bitmap.
        mainAdapter.setOnItemClickListener { _, view, pos ->
            findViewCached<ImageView>(ViewIds.gridImage).setColorFilter(mainAdapter.getItem(pos) as Int)
            mainAdapter.setSelectedPosition(pos)
        }
        contentView.findViewById<RecyclerView>(ViewIds.gridColorList).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        contentView.findViewById<RecyclerView>(ViewIds.gridColorList).adapter = mainAdapter
        (contentView.findViewById<RecyclerView>(ViewIds.gridColorList).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Built once with the same look as the colour popup and shown above the grid button.
        gridPopup = QMUIPopups.popup(this)
            .preferredDirection(QMUINormalPopup.DIRECTION_TOP)
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 20))
            .view(contentView)
            .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            .radius(QMUIDisplayHelper.dp2px(this, 10))
            .bgColor(Color.parseColor("#F2F2F2"))
            .borderColor(Color.parseColor("#F2F2F2"))
            .show(findViewCached(ViewIds.gridButton))
    }

    /**
     * Shows the line before index as a bracketed title and the line at index as the content, so
     * index must lie between 1 and words.size - 1.
     */
    private fun showWordPair(index: Int) {
        findViewCached<TextView>(ViewIds.titleText).text = "【${words[index - 1]}】"
        findViewCached<TextView>(ViewIds.contentText).text = words[index]
    }

    // 先查缓存，没有再查找并缓存
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T {
        // Ids that findViewById cannot resolve are not stored, so each later call for them
        // searches again. The result is cast unchecked to whatever T the caller names.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    // endregion

    // region SeekChangeListener
    class SeekChangeListener(
        private val view: View,
        private val activity: CalligraphyCopyActivity
    ) : SeekBar.OnSeekBarChangeListener {
        @SuppressLint("SetTextI18n")
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // The label shows progress + 20, so progress 15 shows 35, matching the width applied
            // on release.
            view.findViewById<TextView>(ViewIds.widthText).text = (progress + 20).toString()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        /**
         * The pen width is applied only when the finger lifts, so dragging updates the label but
         * not the drawing.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            activity.findViewCached<GraffitiView>(ViewIds.graffitiView)
                .setWidth((view.findViewById<SeekBar>(ViewIds.widthSeekBar).progress + 20).toFloat())
        }
    }

    // endregion

    // region companion object

    companion object {
        fun start(context: Context?, content: String, typeface: String) {
            // A null context does nothing; the extra keys must match the ones read in init.
            context?.run {
                startActivity<CalligraphyCopyActivity>(
                    "paramsContent" to content,
                    "paramsTypeface" to typeface
                )
            }
        }
    }

    // endregion

}
