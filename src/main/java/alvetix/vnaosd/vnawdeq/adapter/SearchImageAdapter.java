/*
 * Shows each search result only as its picture. Glide loads the model's img field into the row's
 * ImageView and shows the empty-state icon as the placeholder while loading.
 */
package alvetix.vnaosd.vnawdeq.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.entity.DataModel;

import ppgjaj.youme.gongju.R;

public class SearchImageAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DataModel, BaseViewHolder> {
    public SearchImageAdapter() {
        super(R.layout.item_search_image);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DataModel item) {
        com.bumptech.glide.Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
    }
}
