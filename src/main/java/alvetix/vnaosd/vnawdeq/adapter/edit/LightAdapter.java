/*
 * Shows BitmapOptions' light models as selectable tiles, none selected at the start. The selected
 * tile uses the model's check background and shows an extra image view; the others use their plain
 * background.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;
import alvetix.vnaosd.vnawdeq.entity.LightModel;
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions;

import ppgjaj.youme.gongju.R;

public final class LightAdapter extends BaseSelectAdapter<LightModel,
        BaseViewHolder> {

    public LightAdapter() {
        super(R.layout.ps_item_light, BitmapOptions.getLightModels());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        boolean selected;
        int index = getItemPosition(item);
        // The assignment stores the comparison in selected so that the visibility call below can
        // reuse it.
        if (selected = index == selectedPosition) {
            holder.setBackgroundResource(R.id.fl_item, item.getCheckIcon());
        } else {
            holder.setBackgroundResource(R.id.fl_item, item.getIcon());
        }
        holder.setVisible(R.id.iv_item, selected);
    }
}
