/*
 * Binds colour ints to swatch cells. It paints each cell's background and shows the check ring
 * only where the item's position equals the base adapter's selectedPosition.
 */
package app.calligraphy.ui.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;
import ppgjaj.youme.gongju.R;

/** Colour swatches (colour ints); the selected one (first at start) shows a ring. */
public class ColorGridAdapter extends BaseSelectAdapter<Integer, BaseViewHolder> {
    public ColorGridAdapter(ArrayList<Integer> colors) {
        super(R.layout.calligraphy_item_color, colors);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer color) {
        holder.getView(R.id.calligraphyColor).setBackgroundColor(color);
        // The position comes from getItemPosition on the item, not from the holder as in
        // WordListAdapter.
        holder.setVisible(R.id.calligraphyColorCheck, getItemPosition(color) == selectedPosition);
    }
}
