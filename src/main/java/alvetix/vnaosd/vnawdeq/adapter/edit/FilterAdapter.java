/*
 * Offers every FilterType as a selectable row showing its thumbnail and name. The first type is
 * selected at the start, and the selection shows as a white name, with black for all other rows.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.filter.FilterInfo;
import com.zero.magicshow.filter.FilterType;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;

import ppgjaj.youme.gongju.R;

public final class FilterAdapter extends BaseSelectAdapter<FilterType,
        BaseViewHolder> {

    public FilterAdapter() {
        // A mutable copy of FilterType.values() in enum order, so row i holds the i-th constant.
        super(R.layout.ps_item_filter, kotlin.collections.ArraysKt.toMutableList(FilterType.values()));
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterType item) {
        holder.setImageResource(R.id.iv_item, FilterInfo.getThumbnail(item));
        holder.setText(R.id.tv_item, FilterInfo.getName(item));
        boolean isSelected = getItemPosition(item) == selectedPosition;
        holder.setTextColor(R.id.tv_item, isSelected ? Color.WHITE : Color.BLACK);
    }
}
