/*
 * Shows drawable resource ids as icons and reveals the highlight background only behind the
 * selected icon. Nothing is selected at first, since the position starts at -1.
 */
package app.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.res.LayoutRes;
import app.res.ViewIds;

public class ImageAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public ImageAdapter(List<Integer> data) {
        super(LayoutRes.iconItemLayout, data);
        this.selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(ViewIds.itemImage, item);
        helper.setVisible(ViewIds.itemBackground, getItemPosition(item) == selectedPosition);
    }
}
