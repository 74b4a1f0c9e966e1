/*
 * Lists search results one row per model: Glide loads the picture from the img field, and the
 * title and description go into two text views.
 */
package alvetix.vnaosd.vnawdeq.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.entity.DataModel;

import ppgjaj.youme.gongju.R;

public class SearchResultAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<DataModel, BaseViewHolder> {
    public SearchResultAdapter() {
        super(R.layout.item_search);
    }

    /**
     * Binds image, title and description.
     */
    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        // The empty-state icon fills the image until Glide finishes loading.
        com.bumptech.glide.Glide.with(getContext()).load(item.img).placeholder(R.mipmap.ic_empty).into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.des, item.des);
    }
}
