package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;

import ppgjaj.youme.gongju.R;

public final class FilterAdapter extends BaseSelectAdapter<h.i.a.k.b.c.b,
        BaseViewHolder> {

    public FilterAdapter() {
        super(R.layout.ps_item_filter, kotlin.collections.ArraysKt.toMutableList(h.i.a.j.b.a.a));
        selectedPosition = 0;
    }

    /**
     * Label text is white on the selected row and black elsewhere. Row 0 starts selected.
     */
    @Override
    protected void convert(BaseViewHolder holder, h.i.a.k.b.c.b item) {
        holder.setImageResource(R.id.iv_item, h.i.a.j.b.b.b(item));
        holder.setText(R.id.tv_item, h.i.a.j.b.b.a(item));
        boolean isSelected = getItemPosition(item) == selectedPosition;
        holder.setTextColor(R.id.tv_item, isSelected ? Color.WHITE : Color.BLACK);
    }
}
