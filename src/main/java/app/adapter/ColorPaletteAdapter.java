/*
 * Binds a list of color ints to swatch rows and marks one selected swatch with a check mark.
 * Selection starts on the first row. The last row shows a fixed drawable instead of its own color.
 */
package app.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.palette.ColorPalette;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ColorPaletteAdapter extends SelectableAdapter<Integer, BaseViewHolder> {
    public ColorPaletteAdapter(List<Integer> data) {
        super(LayoutRes.colorItemLayout, data);
        // Starts with the first color selected, so its check mark shows on the first bind.
        this.selectedPosition = 0;
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        this.bindColor(helper, item);
    }

    protected void bindColor(BaseViewHolder holder, int item) {
        int position = this.getItemPosition(item);
        View view = holder.getView(ViewIds.itemBackground);
        // The last row gets the fixed drawable instead of its color; with five colors, position 4
        // takes the drawable.
        if (position == this.getItemCount() - 1) {
            view.setBackgroundResource(DrawableRes.lastItemBackground);
        } else {
            view.setBackgroundColor(item);
        }

        // Both branches set the mark, because recycled rows would otherwise keep the previous
        // row's check state.
        if (this.getItemPosition(item) == this.selectedPosition) {
            holder.setVisible(ViewIds.checkMark, true);
        } else {
            holder.getView(ViewIds.checkMark).setVisibility(View.INVISIBLE);
        }

    }

    // Default-argument constructor: bit 0 of the mask selects the default color list
    public ColorPaletteAdapter(List list, int mask, DefaultConstructorMarker marker) {
        this((List) ((mask & 1) != 0 ? ColorPalette.getColor() : list));
    }
}
