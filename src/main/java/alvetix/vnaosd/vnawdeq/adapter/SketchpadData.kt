/*
 * Fixed resource and colour lists for the sketchpad; each getter builds a new list on every call,
 * so callers may change it freely.
 */
package alvetix.vnaosd.vnawdeq.adapter

import android.graphics.Color
import ppgjaj.youme.gongju.R

/**
 * Sketchpad data: the tool icons in list order, and the text colours.
 */
object SketchpadData {
    /**
     * Twenty icons; a tool's index in this list is its position in the tool list.
     */
    fun getIcons(): List<Int> = arrayListOf(
        R.mipmap.ic_sketchpad01, R.mipmap.ic_sketchpad02, R.mipmap.ic_sketchpad03, R.mipmap.ic_sketchpad04,
        R.mipmap.ic_sketchpad05, R.mipmap.ic_sketchpad06, R.mipmap.ic_sketchpad07, R.mipmap.ic_sketchpad08,
        R.mipmap.ic_sketchpad09, R.mipmap.ic_sketchpad10, R.mipmap.ic_sketchpad11, R.mipmap.ic_sketchpad12,
        R.mipmap.ic_sketchpad13, R.mipmap.ic_sketchpad14, R.mipmap.ic_sketchpad15, R.mipmap.ic_sketchpad16,
        R.mipmap.ic_sketchpad17, R.mipmap.ic_sketchpad18, R.mipmap.ic_sketchpad19, R.mipmap.ic_sketchpad20
    )

    /**
     * The two hex literals have full alpha (0xFF). toInt() is needed because such a literal
     * exceeds Int range and is a Long in Kotlin.
     */
    fun getColors(): List<Int> = arrayListOf(
        Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800.toInt(), Color.YELLOW, Color.GREEN,
        Color.CYAN, Color.BLUE, 0xFF9C27B0.toInt(), Color.GRAY
    )
}
