/*
 * Base list adapter for media pickers that holds the selection state its subclasses share: a list
 * of chosen MediaModel items seeded from the picker parameters, and one highlighted index.
 * Subclasses reach the listener, the parameters and the live selection list through protected
 * getters and change that list directly. Public methods expose the list, its size and the index,
 * and setting the index redraws both the old row and the new one.
 */
package app.media.picker;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public abstract class BaseMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /** 监听 */
    private final MediaPickerListener listener;
    /** 选中媒体列表 */
    private final ArrayList<MediaModel> selectedList = new ArrayList<>();
    /** 选中媒体索引 */
    private int selectedIndex = -1;
    /** 媒体选择参数 */
    private final MediaPickerParameter parameter;

    /**
     * 构造器
     *
     * @param parameter 媒体选择参数
     * @param listener 监听
     * @param layoutResId 布局资源
     */
    public BaseMediaAdapter(MediaPickerParameter parameter, MediaPickerListener listener, int layoutResId) {
        // No initial data is passed, so rows come from later calls on the base adapter.
        super(layoutResId, null);

        this.parameter = parameter;
        this.listener = listener;
        // Preselected items go into this adapter's own list in their given order, and later
        // toggles change only this list.
        selectedList.addAll(parameter.getPickerData());
    }

    /**
     * 媒体选择事件监听
     */
    protected final MediaPickerListener getListener() {
        return this.listener;
    }

    /**
     * 媒体选择的结果集合
     */
    protected final ArrayList<MediaModel> getSelectedList() {
        return this.selectedList;
    }

    /**
     * 选择选中索引
     */
    protected final int getCheckedIndex() {
        return this.selectedIndex;
    }

    /**
     * 媒体选择参数
     */
    protected final MediaPickerParameter getParameter() {
        return this.parameter;
    }

    //region 封装方法
    /**
     * 获取已选的媒体列表
     *
     * @return <MediaModel>
     */
    public final ArrayList<MediaModel> getSelectedItems(){
        // Returns the same mutable list the adapter uses, so a caller's changes alter the
        // selection.
        return getSelectedList();
    }
    /**
     * 获取选中媒体数量
     *
     * @return count
     */
    public final int getSelectedCount() {
        return this.selectedList.size();
    }

    /**
     * 获取选中的索引位置
     *
     * @return position
     */
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * 设置选中的索引
     *
     * @param value 新选中项的索引
     */
    public final void setSelectedIndex(int value) {
        // Returning early when nothing changed avoids redrawing the same row.
        if (value == this.selectedIndex)
            return;
        int priorIndex = selectedIndex;
        this.selectedIndex = value;
        // Both rows are rebound so the highlight moves; going from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(priorIndex);
        notifyItemChanged(selectedIndex);
    }
    //endregion
}
