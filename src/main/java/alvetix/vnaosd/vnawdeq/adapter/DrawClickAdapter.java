package alvetix.vnaosd.vnawdeq.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import ppgjaj.youme.gongju.R;

public class DrawClickAdapter extends h.b.a.a.a.a<Integer, BaseViewHolder> {
    public DrawClickAdapter(List<Integer> data) {
        super(R.layout.item_draw_click, data);
    }

    /**
     * Each item is a drawable resource id, bound to R.id.img, with ic_launcher passed alongside
     * it.
     */
    @Override
    protected void i(final BaseViewHolder helper, Integer item) {
        com.bumptech.glide.b.u(p()).s(item).V(R.mipmap.ic_launcher).v0((ImageView) helper.findView(R.id.img));
        helper.setImageResource(R.id.img, item);
    }
}
