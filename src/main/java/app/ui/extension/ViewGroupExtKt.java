package app.ui.extension;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup 相关的功能函数
 */

public final class ViewGroupExtKt {
    /**
     * 填充获取子项视图
     *
     * @param parent 父容器
     * @param layoutId 布局视图资源Id
     * @return 子项视图
     */
    public static final View inflateItemView(ViewGroup parent, int layoutId) {
        // attachToRoot false applies the parent's layout params without adding the view to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return view;
    }
}
