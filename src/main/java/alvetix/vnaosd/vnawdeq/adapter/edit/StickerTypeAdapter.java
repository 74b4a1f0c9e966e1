/*
 * Shows the sticker type models as selectable icons, with none selected at the start. The selected
 * one uses the model's check icon.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;
import alvetix.vnaosd.vnawdeq.entity.StickerModel;

import ppgjaj.youme.gongju.R;

public final class StickerTypeAdapter extends BaseSelectAdapter<StickerModel,
        BaseViewHolder> {

    public StickerTypeAdapter() {
        super(R.layout.ps_item_sticker_type,
                StickerModel.Companion.getStickerTypeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerModel item) {
        int index = getItemPosition(item);
        // Rebinding both rows after a selection change swaps their icons; e.g. moving from row 1
        // to row 0 gives row 0 the check icon and row 1 the plain one.
        int icon = index == selectedPosition ?
                item.getCheckIcon() : item.getIcon();
        holder.setImageResource(R.id.iv_item, icon);
    }

}
