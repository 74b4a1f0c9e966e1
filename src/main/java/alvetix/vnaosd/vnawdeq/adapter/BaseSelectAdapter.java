/*
 * Adds one selected row, tracked by index, to the list adapter. setSelectedPosition and
 * setSelectedItem move the selection and rebind the old and new rows, and each subclass's convert
 * compares an item's position with selectedPosition to draw its marker.
 */
package alvetix.vnaosd.vnawdeq.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseSelectAdapter<T, VH extends BaseViewHolder>
        extends com.chad.library.adapter.base.BaseQuickAdapter<T, VH> {

    public BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseSelectAdapter(int layoutResId,
                             List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Subclasses start this at -1 for no selection or 0 for the first row; if a subclass leaves it
     * unset, Java makes it 0.
     */
    protected int selectedPosition;

    /**
     * Returns null whenever selectedPosition lies outside 0 to getDefItemCount()-1, such as the starting -1.
     */
    public T getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < getDefItemCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean setSelectedPosition(int index) {
        if (selectedPosition == index) return false;
        if (index > getItemCount() - 1) return false;
        final int lastPosition = selectedPosition;
        selectedPosition = index;
        // Both rows are rebound so that convert clears the old marker and draws the new one; e.g.
        // moving from 2 to 5 refreshes rows 2 and 5.
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean setSelectedItem(T object) {
        return setSelectedPosition(getItemPosition(object));
    }

}
