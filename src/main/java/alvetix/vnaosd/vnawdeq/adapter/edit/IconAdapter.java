/*
 * Shows a list of drawable resource ids as icons. It can also space the items of the attached
 * RecyclerView through SpacingDecoration.
 */
package alvetix.vnaosd.vnawdeq.adapter.edit;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import ppgjaj.youme.gongju.R;

public final class IconAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
    public IconAdapter(List<Integer> data) {
        super(R.layout.ps_item_ps, data);
    }

    protected void bindIconItem(BaseViewHolder holder, int item) {
        holder.setImageResource(R.id.qib_item, item);
    }

    public final void addSpacing(int dp) {
        // Converts dp to pixels, e.g. 8 dp at density 3 gives 24 px. The adapter must already be
        // attached to a RecyclerView, and each call adds another decoration whose offsets add up.
        final int spacing = com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), dp);
        getRecyclerView().addItemDecoration(new SpacingDecoration(spacing));
    }

    @Override
    public void convert(BaseViewHolder holder, Object index) {
        bindIconItem(holder, (int) index);
    }

}
