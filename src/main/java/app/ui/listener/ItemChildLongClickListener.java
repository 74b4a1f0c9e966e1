package app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The return value reports whether the long press was handled.
 */
public interface ItemChildLongClickListener {
    /**
     * 子控件的长按事件监听器
     *
     * @param adapter 适配器
     * @param view    View
     * @param position 位置索引
     * @return 是否处理了事件
     */
    boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
