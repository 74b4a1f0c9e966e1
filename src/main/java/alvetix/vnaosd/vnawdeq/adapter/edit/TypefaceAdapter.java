/*
 * Shows typefaces as sample text rows, each drawn in its own typeface, with the first selected at
 * the start. The selected row gets the alternate background image and white text, and the others
 * black text.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;

import ppgjaj.youme.gongju.R;

public final class TypefaceAdapter extends BaseSelectAdapter<Typeface,
        BaseViewHolder> {

    public TypefaceAdapter() {
        // No data is passed here, so the list stays empty until the caller supplies typefaces
        // through the base adapter.
        super(R.layout.ps_item_typeface);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView view = holder.getView(R.id.tv_item);
        view.setTypeface(item);
        boolean isSelected = getItemPosition(item) ==
                selectedPosition;
        view.setBackgroundResource(isSelected ?
                R.mipmap.ic_txt_typeface_item_t :
                R.mipmap.ic_txt_typeface_item);
        view.setTextColor(isSelected ?
                Color.WHITE : Color.BLACK);
    }
}
