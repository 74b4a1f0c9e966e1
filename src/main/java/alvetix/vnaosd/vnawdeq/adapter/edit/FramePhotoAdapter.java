/*
 * Shows BitmapOptions' frame models as selectable icons, none selected at the start. The selected
 * row switches to the model's check icon.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;
import alvetix.vnaosd.vnawdeq.entity.LightModel;
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions;

import ppgjaj.youme.gongju.R;

public final class FramePhotoAdapter extends BaseSelectAdapter<LightModel, BaseViewHolder> {

    public FramePhotoAdapter() {
        super(R.layout.ps_item_frame_photo, BitmapOptions.getFrameModels());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        int index = getItemPosition(item);
        // After setSelectedPosition rebinds, e.g. choosing row 3 draws its check icon and gives
        // the previous row back its plain icon.
        holder.setImageResource(R.id.iv_item, index == selectedPosition ?
                item.getCheckIcon() : item.getIcon());
    }
}
