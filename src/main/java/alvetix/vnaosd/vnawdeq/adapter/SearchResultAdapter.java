package alvetix.vnaosd.vnawdeq.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.entity.DataModel;

import ppgjaj.youme.gongju.R;

public class SearchResultAdapter extends h.b.a.a.a.a<DataModel, BaseViewHolder> {
    public SearchResultAdapter() {
        super(R.layout.item_search);
    }

    /**
     * Binds image, title and description. The title view id comes from the banner library's R
     * class.
     */
    @Override
    protected void i(BaseViewHolder helper, DataModel item) {
        com.bumptech.glide.b.u(p()).t(item.img).V(R.mipmap.ic_empty).v0((ImageView) helper.getView(R.id.img));
        helper.setText(com.youth.banner.R.id.title, item.title);
        helper.setText(R.id.des, item.des);
    }
}
