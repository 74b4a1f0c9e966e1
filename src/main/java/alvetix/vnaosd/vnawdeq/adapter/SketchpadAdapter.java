/*
 * Shows SketchpadData's icon resource ids as selectable rows, with no row selected at the start.
 */
package alvetix.vnaosd.vnawdeq.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import ppgjaj.youme.gongju.R;

public final class SketchpadAdapter extends BaseSelectAdapter {

    public SketchpadAdapter() {
        super(R.layout.draw_item_sketchpad, SketchpadData.INSTANCE.getIcons());
        // A value of -1 matches no row, so no overlay appears until setSelectedPosition picks one.
        selectedPosition = -1;
    }

    /**
     * The overlay iv_item2 is shown only on the row where getItemPosition(item) equals selectedPosition.
     */
    protected void bindSketchItem(BaseViewHolder holder, int item) {
        holder.setImageResource(R.id.iv_item1, item);
        holder.setVisible(R.id.iv_item2,
                selectedPosition == getItemPosition(item));
    }

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // The base adapter is used as a raw type, so items arrive as Object and are unboxed to the
        // int resource id.
        bindSketchItem(holder, (int) item);
    }
}
