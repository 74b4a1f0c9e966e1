package app.ui.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Unlike the long-click variant, this returns nothing, so it cannot report handling.
 */
public interface ItemChildClickListener {
    /**
     * 子控件的单击事件监听器
     *
     * @param adapter 适配器
     * @param view    View
     * @param position 位置索引
     */
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
