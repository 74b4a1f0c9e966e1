/*
 * Builds a collage. start() passes the layout type, piece count, theme id and picked file paths as
 * extras. init() sets up a square puzzle view with that layout, decodes the files on a worker
 * thread, then adds them on the UI thread and only then shows the save button. Saving renders the
 * view to a bitmap on another thread, writes it with ImageSaver, opens the save screen and closes
 * this one.
 */
package alvetix.vnaosd.vnawdeq.activity.image

import android.content.Context
import android.graphics.BitmapFactory
import alvetix.vnaosd.vnawdeq.ad.BaseActivity
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver
import com.doris.media.picker.model.MediaModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.SquarePuzzleView
import org.jetbrains.anko.startActivity
import ppgjaj.youme.gongju.R
import kotlin.concurrent.thread

/** The chosen jigsaw template filled with the picked pictures, one per area; save writes the collage. */
class JigsawActivity : BaseActivity() {

    companion object {
        /** type: 0 slant, 1 straight; pictures: one per area, in area order. */
        fun start(context: Context, type: Int, pieceCount: Int, themeId: Int, pictures: List<MediaModel>) {
            // Only the file paths travel in the intent, as a string list, so the pictures are
            // decoded again here.
            context.startActivity<JigsawActivity>(
                "type" to type, "pieceCount" to pieceCount, "themeId" to themeId,
                "pictures" to ArrayList(pictures.map { it.path })
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ps_jigsaw

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("拼图")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val puzzleView = findViewById<SquarePuzzleView>(R.id.puzzleView)
        puzzleView.setNeedDrawLine(true)
        puzzleView.setNeedDrawOuterLine(true)
        puzzleView.setTouchEnable(false)
        // When an extra is missing, the defaults are type 1, two pieces and theme 0.
        puzzleView.setPuzzleLayout(
            PuzzleUtils.getPuzzleLayout(
                intent.getIntExtra("type", 1), intent.getIntExtra("pieceCount", 2), intent.getIntExtra("themeId", 0)
            )
        )
        val paths = intent.getStringArrayListExtra("pictures") ?: arrayListOf()
        thread {
            // Decoded at most about 1080 px on a side, the size of the saved collage.
            val pieces = paths.map { path ->
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, options)
                // The sample size is the longer side divided by 1080, at least 1: a 4000 px side
                // gives 3, while a 1000 px side gives 0, raised to 1 for full size.
                options.inSampleSize = maxOf(1, maxOf(options.outWidth, options.outHeight) / 1080)
                options.inJustDecodeBounds = false
                BitmapFactory.decodeFile(path, options)
            }
            runOnUiThread {
                puzzleView.addPieces(pieces)
                // The save button is added only after the pieces are in, so save cannot render the
                // puzzle before the pictures are placed.
                topBar.addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener { save(puzzleView) }
            }
        }
    }

    private fun save(puzzleView: SquarePuzzleView) {
        showLoading("正在保存...")
        thread {
            // The collage is rendered at 1080 px, matching the decode limit used above.
            val path = ImageSaver.saveBitmap(this, puzzleView.createBitmap(1080))
            runOnUiThread {
                hideLoading()
                // The save screen is started plainly, not for a result, and this screen finishes
                // right after.
                startActivity(PsSaveActivity.newIntent(this, path))
                finish()
            }
        }
    }
}
