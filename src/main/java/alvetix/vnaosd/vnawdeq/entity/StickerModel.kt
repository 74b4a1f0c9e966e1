package alvetix.vnaosd.vnawdeq.entity

import ppgjaj.youme.gongju.R

/**
 * A list item with a normal and a selected picture: sticker types, and mask shapes (checkIcon is
 * the opaque shape that MaskShapeView cuts the picture with).
 */
class StickerModel(val icon: Int, val checkIcon: Int) {
    companion object {
        fun getStickerTypeModel(): MutableList<StickerModel> =
            arrayListOf(StickerModel(R.drawable.ps_sticker_type, R.drawable.ps_sticker_type_t))

        fun getMaskShapeModel(): MutableList<StickerModel> = arrayListOf(
            StickerModel(R.drawable.ps_mask_icon_circle, R.drawable.ps_mask_circle),
            StickerModel(R.drawable.ps_mask_icon_round, R.drawable.ps_mask_round),
            StickerModel(R.drawable.ps_mask_icon_triangle, R.drawable.ps_mask_triangle),
            StickerModel(R.drawable.ps_mask_icon_ring, R.drawable.ps_mask_ring)
        )
    }
}
