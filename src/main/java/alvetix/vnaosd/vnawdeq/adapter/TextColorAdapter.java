/*
 * Shows SketchpadData's colour values as selectable swatches. The selected swatch shows an extra
 * image tinted with its own colour.
 */
package alvetix.vnaosd.vnawdeq.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import ppgjaj.youme.gongju.R;

public final class TextColorAdapter extends BaseSelectAdapter {

    public TextColorAdapter() {
        super(R.layout.draw_item_sketchpad_text_color, SketchpadData.INSTANCE.getColors());
        // Row 0 starts selected, so the first colour is marked before any tap.
        selectedPosition = 0;
    }

    protected void bindColorItem(BaseViewHolder holder, int item) {
        holder.setBackgroundColor(R.id.v_item, item);
        ImageView view = holder.getViewOrNull(R.id.iv_item);
        if (view != null) {
            // GONE rather than INVISIBLE, so an unselected row takes up no space for the image.
            view.setVisibility(selectedPosition == getItemPosition(item) ?
                    View.VISIBLE : View.GONE);
        }
        if (view != null) {
            view.setColorFilter(item);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, Object index) {
        bindColorItem(holder, (int) index);
    }
}
