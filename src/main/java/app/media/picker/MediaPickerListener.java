package app.media.picker;

import android.view.View;

import com.doris.media.picker.model.MediaModel;

/**
 * 媒体选择事件监听器
 */
public interface MediaPickerListener {
    /**
     * 预览点击事件
     *
     * @param view View
     * @param item 媒体项
     */
    void onPreviewClick(View view, MediaModel item);

    /**
     * 超出最大选择数量
     */
    void onMaxReached();
}
