/*
 * Lets the user choose a puzzle layout template from a three-column grid. Next then opens a media
 * picker that needs exactly as many pictures as the template has areas. A successful pick starts
 * JigsawActivity with the template's type, piece count and theme plus the picked data, and closes
 * this screen. The picker callback reads local variables that the Next handler fills just before
 * each launch.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import alvetix.vnaosd.vnawdeq.ViewIds
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.adapter.edit.JigsawAdapter
import ppgjaj.youme.gongju.R

class JigsawModelActivity : BaseActivity() {

    private lateinit var adapter: JigsawAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_jigsaw_model
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("拼图模板")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        // These start at -1 and are captured by the launcher callback below, which sees the values
        // set by the latest Next click.
        var puzzleType = -1
        var puzzlePieceSize = -1
        var puzzleThemeId = -1
        // registerForActivityResult has to run before the activity reaches STARTED, so it is
        // registered during init rather than inside the click handler.
        val launcher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                JigsawActivity.start(this, puzzleType, puzzlePieceSize, puzzleThemeId, it.data)
                finish()
            }
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener {
            val item = adapter.selectedItem
                    ?: return@setOnClickListener showTip(findViewById(ViewIds.topBar), "请先选择模板")
            // The theme is read only from the two numbered layout classes. Any other layout keeps
            // the theme at -1.
            if (item is NumberSlantLayout) {
                puzzleThemeId = item.theme
            } else if (item is NumberStraightLayout) {
                puzzleThemeId = item.theme
            }
            // Slant layouts are type 0, and every other layout is type 1.
            puzzleType = if (item is SlantPuzzleLayout) 0 else 1
            puzzlePieceSize = item.areaCount
            // Setting min and max to the same value forces the user to pick exactly one picture
            // per area.
            launcher.launch(MediaPickerParameter().min(puzzlePieceSize).max(puzzlePieceSize))
        }

        // The adapter and grid are created in a posted block, after the list view's first layout
        // pass.
        findViewById<RecyclerView>(ViewIds.modelList).post {
            adapter = JigsawAdapter()
            adapter.setOnItemClickListener { _, _, position ->
                adapter.selectedPosition = position
            }
            findViewById<RecyclerView>(ViewIds.modelList).let {
                it.layoutManager = GridLayoutManager(this@JigsawModelActivity, 3)
                (it.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
                it.adapter = adapter
            }
        }
    }
}
