/*
 * Lists picked media one row per item. Each row has a thumbnail that Glide loads from the file
 * path, the file name, and a line giving size and dimensions.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;

import ppgjaj.youme.gongju.R;

public class CompressAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public CompressAdapter() {
        super(R.layout.ps_item_compress);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // getView is generic, so iv_item1 must be an ImageView in ps_item_compress, or the bind
        // fails with a ClassCastException.
        ImageView view = helper.getView(R.id.iv_item1);
        com.bumptech.glide.Glide.with(getContext()).load(item.getPath()).into(view);
        helper.setText(R.id.tv_item1, item.getName());
        // Prints size, a full-width comma, then width*height, e.g. "2.0KB，1080*1920". Size is shown
        // formatted, with its unit.
        helper.setText(R.id.tv_item2, item.getSizeTransform() + "，" + item.getWidth() + "*" + item.getHeight());
    }

}
