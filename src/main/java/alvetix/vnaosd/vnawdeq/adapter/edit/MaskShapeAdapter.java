/*
 * Shows the mask shape models as selectable icons, with none selected at the start. The selected
 * icon is tinted one colour and all the others another.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;
import alvetix.vnaosd.vnawdeq.entity.StickerModel;

import ppgjaj.youme.gongju.R;

public final class MaskShapeAdapter extends BaseSelectAdapter<StickerModel,
        BaseViewHolder> {

    public MaskShapeAdapter() {
        super(R.layout.ps_item_mask_shape,
                StickerModel.Companion.getMaskShapeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerModel item) {
        ImageView view = holder.getView(R.id.iv_item);
        view.setImageResource(item.getIcon());
        int index = getItemPosition(item);
        String lineColor = index == selectedPosition ?
                "#4E58F5" : "#989898";
        // setColorFilter with a plain colour tints the drawable, so its opaque pixels take the
        // chosen colour in place of their own.
        view.setColorFilter(Color.parseColor(lineColor));
    }
}
