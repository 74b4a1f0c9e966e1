/*
 * Adds single-row selection to the quick adapter: subclasses compare selectedPosition while
 * binding, and setSelectedPosition rebinds the rows involved.
 */
package app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int selectedPosition;

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns false and changes nothing when the position is already selected or past the last
     * row; otherwise moving from 2 to 5 rebinds rows 2 and 5.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) return false;
        if (position > getItemCount() - 1) return false;

        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);

        return true;
    }

}
