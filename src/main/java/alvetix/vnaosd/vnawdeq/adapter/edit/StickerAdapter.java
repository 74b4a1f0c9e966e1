/*
 * Shows BitmapOptions' sticker drawable ids one image per row, with no selection state. The list
 * is fetched once, in the constructor.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import ppgjaj.youme.gongju.R;

public class StickerAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Integer, BaseViewHolder> {
    public StickerAdapter() {
        super(R.layout.ps_item_sticker, alvetix.vnaosd.vnawdeq.util.image.BitmapOptions.getStickers());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }

}
