/*
 * Shows one drawable per row from a caller-supplied list of resource ids. Each drawable is loaded
 * through Glide into the row's image, with the launcher icon as the placeholder.
 */
package alvetix.vnaosd.vnawdeq.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import ppgjaj.youme.gongju.R;

public class DrawClickAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Integer, BaseViewHolder> {
    public DrawClickAdapter(List<Integer> data) {
        super(R.layout.item_draw_click, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Integer item) {
        com.bumptech.glide.Glide.with(getContext()).load(item).placeholder(R.mipmap.ic_launcher).into((ImageView) helper.findView(R.id.img));
        helper.setImageResource(R.id.img, item);
    }
}
