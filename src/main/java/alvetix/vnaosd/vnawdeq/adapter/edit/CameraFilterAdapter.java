package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.zero.magicshow.filter.FilterInfo;
import com.zero.magicshow.filter.FilterType;
import java.util.Arrays;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;

import ppgjaj.youme.gongju.R;

public class CameraFilterAdapter extends BaseSelectAdapter<FilterType,
        BaseViewHolder> {
    /**
     * Element 0 of FilterType.values() (NONE) is dropped, so each row is one less than its array index, e.g.
     * index 3 becomes row 2. The selected argument is a row number.
     */
    public CameraFilterAdapter(int selected) {
        super(R.layout.ps_item_camera_filter,
                Arrays.asList(FilterType.values()).subList(1, FilterType.values().length));
        selectedPosition = selected;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterType item) {
        holder.setImageResource(R.id.iv_item1, FilterInfo.getThumbnail(item));
        holder.setText(R.id.tv_item, FilterInfo.getName(item));
        holder.setVisible(R.id.iv_item2,
                selectedPosition == getItemPosition(item));
    }
}
