/*
 * Binds each media row of the picker grid: a thumbnail or tinted icon, the name, an info line, and
 * selection controls whose visibility and click handling depend on the preview and number
 * settings. All rows share the selection list inherited from BaseMediaAdapter. A click adds or
 * removes the row's item, then rebinds the rows whose 1-based order number changed. Selection size
 * is capped by the parameter's max: with max 1 the one selected item is replaced, and for any
 * other max the listener is told the limit was hit. Preview taps go to the listener along with the
 * image view.
 */
package app.media.picker;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import app.media.res.ColorRes;
import app.media.res.IdRes;
import app.media.res.LayoutRes;
import app.media.res.DrawableRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 媒体选择器适配器
 */
public final class MediaGridAdapter extends BaseMediaAdapter {
    /**
     * Formats last-modified times as year.month.day for the info line; one instance serves every
     * row this adapter binds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    /**
     * 构造器
     *
     * @param parameter 媒体选择参数
     * @param listener 监听
     */
    public MediaGridAdapter(MediaPickerParameter parameter, MediaPickerListener listener) {
        super(parameter, listener, LayoutRes.mediaItem);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 imageView2 = holder.getView(IdRes.imageView);
        if (item.getType() == 3) {
            // Type 3 rows show a tinted icon instead of a thumbnail, so a recycled row's thumbnail
            // or pending load is cleared; the tint is applied only when it differs from the default
            // color.
            Glide.with(getContext()).clear(imageView2);
            if (getParameter().getAudioIconColorRes() != ColorRes.audioIconDefault)
                imageView2.setColorFilter(ContextCompat.getColor(getContext(), getParameter().getAudioIconColorRes()));
        } else {
            // A recycled row may still carry the tint from an earlier type 3 item, so it is
            // cleared before the thumbnail loads from the item's path.
            imageView2.clearColorFilter();
            Glide.with(getContext()).load(item.getPath()).into(imageView2);
        }
        holder.setText(IdRes.nameText, item.getName());

        // The info line holds the duration for types 2 and 3 and width x height otherwise, then
        // the date and the size, separated by double tabs; a 1920 by 1080 image starts with
        // 1920x1080.
        StringBuffer bf = new StringBuffer();
        if (item.getType() == 2 || item.getType() == 3) {
            bf.append(item.getDurationTransform());
        } else {
            bf.append(item.getWidth());
            bf.append("x");
            bf.append(item.getHeight());
        }
        bf.append("\t\t");
        // The Date constructor reads getLastModifed as epoch milliseconds.
        bf.append(dateFormat.format(new Date(item.getLastModifed())));
        bf.append("\t\t");
        bf.append(item.getSizeTransform());
        holder.setText(IdRes.infoText, bf.toString());

        ConstraintLayout container = holder.getView(IdRes.container);
        CheckBox checkBox = holder.getView(IdRes.checkBox);
        View checkBoxContainer = holder.getView(IdRes.checkBoxContainer);
        TextView textViewNumOval = holder.getView(IdRes.numOval);
        ImageView imageViewVideo = holder.getView(IdRes.audioIcon);
        // Light mode turns the name text and the checkbox tint white and swaps the number badge
        // background.
        if (getParameter().isLight()) {
            holder.setTextColor(IdRes.nameText, Color.WHITE);

            //CheckBox 修改按钮着色
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
            //选择数字背景颜色
            textViewNumOval.setBackgroundResource(DrawableRes.numOvalLight);
        }

        //初始状态
        checkBox.setVisibility(View.GONE);
        // Rows are reused for different items, so every control starts hidden and the settings
        // below decide what is shown.
        checkBoxContainer.setVisibility(View.GONE);
        // The checked state comes from membership in the shared selection list, which matches by
        // equals.
        checkBox.setChecked(getSelectedList().contains(item));
        textViewNumOval.setVisibility(View.GONE);
        imageViewVideo.setVisibility(View.GONE);
        // indexOf gives -1 for an unselected item, so number is 0 and the badge stays empty; the
        // third selected item shows 3.
        int number = getSelectedList().indexOf(item) + 1;
        textViewNumOval.setText(number <= 0 ? "" : number + "");
        if (item.getType() == 3) {
            imageViewVideo.setVisibility(View.VISIBLE);
            // Uses the checked icon only when getCheckedIndex equals getItemPosition(item), otherwise the unchecked one.
            imageViewVideo.setImageResource(getCheckedIndex() == getItemPosition(item) ?
                    DrawableRes.audioChecked : DrawableRes.audioUnchecked);
        }

        // With preview on, a tap on the row opens the preview and only the badge or checkbox area
        // selects; without it, the whole row selects.
        if (getParameter().getNeedPreview()) {
            //可预览
            container.setOnClickListener(v ->
                    getListener().onPreviewClick(imageView2, item)); //预览点击
            if (getParameter().getShowNum()) {
                //选择后显示数字
                textViewNumOval.setVisibility(View.VISIBLE);
                textViewNumOval.setOnClickListener(v -> {
                    if (getSelectedList().contains(item)) {
                        //已存在则移除,更新其后各项的标记值
                        int position = getSelectedList().indexOf(item);
                        getSelectedList().remove(position);
                        int size = getSelectedList().size();
                        // Removing an item moves every later selection down one place, so those
                        // rows are rebound to show their new numbers; removing the second of four
                        // rebinds the items now numbered 2 and 3.
                        for (int i = position; i < size; i++) {
                            notifyItemChanged(getItemPosition(getSelectedList().get(i)));
                        }
                        textViewNumOval.setText("");
                    } else {
                        //不存在集合中，追加
                        if (getSelectedList().size() < getParameter().getMax()) {
                            getSelectedList().add(item);
                        } else if (getParameter().getMax() == 1) {
                            // The old item's position is read before clear, because afterwards it
                            // can no longer be found to rebind its row.
                            int prePos = getItemPosition(getSelectedList().get(0));
                            getSelectedList().clear();
                            getSelectedList().add(item);
                            notifyItemChanged(prePos);
                        } else {
                            // For any other max a full list refuses the item, the listener is
                            // told, and the return leaves the badge unchanged.
                            getListener().onMaxReached();
                            return;
                        }
                        // The new item is last in the list, so its number equals the list size.
                        textViewNumOval.setText(getSelectedList().size() + "");
                    }
                });
            } else {
                //选择后显示选中状态
                checkBox.setVisibility(View.VISIBLE);
                checkBoxContainer.setVisibility(View.VISIBLE);
                // Same toggle rules as the badge handler, but the result is shown by the checkbox.
                checkBoxContainer.setOnClickListener(v -> {
                    if (getSelectedList().contains(item)) {
                        //已存在则移除,更新其后各项的标记值
                        int position = getSelectedList().indexOf(item);
                        getSelectedList().remove(position);
                        int size = getSelectedList().size();
                        for (int i = position; i < size; i++) {
                            notifyItemChanged(getItemPosition(getSelectedList().get(i)));
                        }
                        checkBox.setChecked(false);
                    } else {
                        //不存在集合中，追加
                        if (getSelectedList().size() < getParameter().getMax()) {
                            getSelectedList().add(item);
                        } else if (getParameter().getMax() == 1) {
                            int prePos = getItemPosition(getSelectedList().get(0));
                            getSelectedList().clear();
                            getSelectedList().add(item);
                            notifyItemChanged(prePos);
                        } else {
                            getListener().onMaxReached();
                            return;
                        }
                        checkBox.setChecked(true);
                    }
                });
            }
        } else {
            //不可预览，点击整项即选择
            if (getParameter().getShowNum()) {
                // Here the badge or checkbox only shows state; taps are handled by the container
                // listener below.
                textViewNumOval.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            // Updates both the checkbox and the badge, since the settings decide which of them is
            // visible.
            container.setOnClickListener(v -> {
                if (getSelectedList().contains(item)) {
                    //已存在则移除,更新其后各项的标记值
                    int position = getSelectedList().indexOf(item);
                    getSelectedList().remove(position);
                    int size = getSelectedList().size();
                    for (int i = position; i < size; i++) {
                        notifyItemChanged(getItemPosition(getSelectedList().get(i)));
                    }
                    checkBox.setChecked(false);
                    textViewNumOval.setText("");
                } else {
                    //不存在集合中，追加
                    if (getSelectedList().size() < getParameter().getMax()) {
                        getSelectedList().add(item);
                    } else if (getParameter().getMax() == 1) {
                        int prePos = getItemPosition(getSelectedList().get(0));
                        getSelectedList().clear();
                        getSelectedList().add(item);
                        notifyItemChanged(prePos);
                    } else {
                        getListener().onMaxReached();
                        return;
                    }
                    checkBox.setChecked(true);
                    textViewNumOval.setText(getSelectedList().size() + "");
                }
            });
        }
    }
}
