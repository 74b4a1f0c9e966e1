/*
 * Shows a caller-supplied list of function entries, each as an image resource and a title, with no
 * selection state.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import alvetix.vnaosd.vnawdeq.entity.FunctionModel;

import java.util.List;

import ppgjaj.youme.gongju.R;

public class FunctionAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FunctionModel, BaseViewHolder> {
    public FunctionAdapter(List<FunctionModel> data) {
        // The list becomes the base adapter's data, so the rows follow its order.
        super(R.layout.image_item_function_click, data);
    }

    /**
     * Binds the model's image resource and title.
     */
    @Override
    protected void convert(final BaseViewHolder helper, FunctionModel item) {
        helper.setImageResource(R.id.img, item.img);
        helper.setText(R.id.title, item.title);
    }
}
