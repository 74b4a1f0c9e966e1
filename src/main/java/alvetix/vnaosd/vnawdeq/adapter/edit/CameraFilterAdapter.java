package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;

import alvetix.vnaosd.vnawdeq.adapter.BaseSelectAdapter;

import ppgjaj.youme.gongju.R;

public class CameraFilterAdapter extends BaseSelectAdapter<h.i.a.k.b.c.b,
        BaseViewHolder> {
    /**
     * Element 0 of h.i.a.j.b.a.a is dropped, so each row is one less than its array index, e.g.
     * index 3 becomes row 2. The selected argument is a row number.
     */
    public CameraFilterAdapter(int selected) {
        super(R.layout.ps_item_camera_filter,
                Arrays.asList(h.i.a.j.b.a.a).subList(1, h.i.a.j.b.a.a.length));
        selectedPosition = selected;
    }

    @Override
    protected void convert(BaseViewHolder holder, h.i.a.k.b.c.b item) {
        holder.setImageResource(R.id.iv_item1, h.i.a.j.b.b.b(item));
        holder.setText(R.id.tv_item, h.i.a.j.b.b.a(item));
        holder.setVisible(R.id.iv_item2,
                selectedPosition == getItemPosition(item));
    }
}
