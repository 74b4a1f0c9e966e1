/*
 * Binds one media item to a picker grid cell and keeps the shared selection list in step with taps
 * on that cell. Each bind shows the picture for images and videos, or a tinted body for audio, and
 * the duration for videos and audio. It then hides every selection widget and shows only those
 * that the preview and numbering settings call for. When preview is on, tapping the body opens a
 * preview and the number or check box toggles selection. When preview is off, tapping the body
 * toggles selection. The order of selectedList gives each item its 1-based number, so a removal
 * rebinds every later item, and the max setting caps how many items can be added.
 */
package app.media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import app.media.res.IdRes
import app.media.res.LayoutRes
import app.media.res.ColorRes
import app.media.res.DrawableRes
import app.media.picker.BaseMediaAdapter
import app.media.picker.MediaPickerListener
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class MediaPickerAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener):
    BaseMediaAdapter(parameter, listener, LayoutRes.mediaItem) {

    /**
     * The view holder may be recycled from another item, so every widget's text, visibility and
     * listeners are reset here from item and selectedList, not from the cell's earlier state.
     */
    override fun convert(helper: BaseViewHolder, item: MediaModel) {
        val currentPosition = getItemPosition(item)
        // 图片主体显示
        val imageViewBody = helper.getView<QMUIRadiusImageView2>(IdRes.imageBody)
        // 类型 3：音频
        if (item.type == 3) {
            // Audio items (type 3) get no image load; a reused cell's picture or pending load is
            // cleared. The body is only tinted, and only when a tint colour is configured.
            Glide.with(context).clear(imageViewBody)
            if(parameter.audioIconColorRes != ColorRes.audioIconDefault)
                imageViewBody.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
        } else  {
            imageViewBody.clearColorFilter()
            Glide.with(context).load(item.path).into(imageViewBody)
        }
        // 类型 2：视频
        if(item.type == 2 || item.type == 3){
            helper.setText(IdRes.duration, item.durationTransform)
        }else{
            helper.setText(IdRes.duration, "")
        }
        // 选择框组件
        val checkBox = helper.getView<CheckBox>(IdRes.checkBox)
        val linearLayoutCheckBox = helper.getView<View>(IdRes.checkBoxLayout)
        // 选中序号圆点
        val textViewNumOval = helper.getView<TextView>(IdRes.numOval)
        // 选中序号按钮
        val textViewNum = helper.getView<TextView>(IdRes.num)
        // 是否选中指示
        val imageViewIfChecked = helper.getView<ImageView>(IdRes.checkedIndicator)
        // Every selection widget starts hidden so a recycled cell keeps nothing from its last
        // item; the branches below show only what applies.
        checkBox.visibility = View.GONE
        linearLayoutCheckBox.visibility = View.GONE
        checkBox.isChecked = selectedList.contains(item)
        textViewNumOval.visibility = View.GONE
        textViewNum.visibility = View.GONE
        imageViewIfChecked.visibility = View.GONE
        val selectIndex = selectedList.indexOf(item)
        // A selected item's number is its list index plus one, and an unselected item (index -1)
        // shows nothing. For example, the third item selected shows "3".
        textViewNumOval.text = if(selectIndex < 0) "" else (selectIndex + 1).toString()
        textViewNum.text = if(selectIndex < 0) "" else (selectIndex + 1).toString()
        // The layout must give this view a GradientDrawable background, or this cast throws; a 1dp
        // border in the configured colour is added to it.
        val numOvalBg = textViewNumOval.background as GradientDrawable
        numOvalBg.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, parameter.numBorderColorRes))
        textViewNumOval.setBackground(numOvalBg)
        if(item.type == 3){
            imageViewIfChecked.visibility = View.VISIBLE
            // Audio cells show a checked or unchecked icon depending on whether checkedIndex
            // equals this cell's adapter position.
            imageViewIfChecked.setImageResource(if(checkedIndex == currentPosition) DrawableRes.audioChecked else DrawableRes.audioUnchecked)
        }
        if(parameter.needPreview) {
            imageViewBody.setOnClickListener { view: View? ->
                listener.onPreviewClick(imageViewBody, item)
            }
            if(parameter.showNum) {
                // 序号按钮
                textViewNum.visibility = View.VISIBLE
                // If the list is [A, B, C] and B is deselected, B is removed from index 1 and C is
                // rebound, so its number changes from 3 to 2.
                textViewNum.setOnClickListener { view: View? ->
                    if (selectedList.contains(item)) {
                        val index = selectedList.indexOf(item)
                        selectedList.removeAt(index)
                        for (i in index until selectedList.size) {
                            val changeItem = selectedList[i]
                            val changeIndex = getItemPosition(changeItem)
                            notifyItemChanged(changeIndex)
                        }
                        textViewNum.text = ""
                    } else {
                        // Adding stops at max. With max 1, the new item replaces the old one, and
                        // the old item's cell is rebound so its number clears. With any other max,
                        // the listener is told and nothing changes.
                        if (selectedList.size < parameter.max) {
                            selectedList.add(item)
                        } else {
                            if (parameter.max != 1) {
                                listener.onMaxReached()
                                return@setOnClickListener
                            } else {
                                val index = getItemPosition(selectedList[0])
                                selectedList.clear()
                                selectedList.add(item)
                                notifyItemChanged(index)
                            }
                        }
                        // The item was appended at the end, so the list size is its 1-based
                        // number.
                        textViewNum.text = selectedList.size.toString()
                    }
                }
            } else {
                // 打钩按钮
                checkBox.visibility = View.VISIBLE
                linearLayoutCheckBox.visibility = View.VISIBLE
                // This does the same selection steps as the number button, but shows the result as
                // the check box state.
                linearLayoutCheckBox.setOnClickListener { view: View? ->
                    if (selectedList.contains(item)) {
                        val index = selectedList.indexOf(item)
                        selectedList.removeAt(index)
                        for (i in index until selectedList.size) {
                            val changeItem = selectedList[i]
                            val changeIndex = getItemPosition(changeItem)
                            notifyItemChanged(changeIndex)
                        }
                        checkBox.isChecked = false
                    } else {
                        if (selectedList.size < parameter.max) {
                            selectedList.add(item)
                        } else {
                            if (parameter.max != 1) {
                                listener.onMaxReached()
                                return@setOnClickListener
                            } else {
                                val index = getItemPosition(selectedList[0])
                                selectedList.clear()
                                selectedList.add(item)
                                notifyItemChanged(index)
                            }
                        }
                        checkBox.isChecked = true
                    }
                }
            }
        } else {
            // 不须预览
            if(parameter.showNum) {
                // Without preview, the number oval is the only numbering widget, and it is visible
                // only for items already selected.
                if (selectedList.contains(item)) {
                    textViewNumOval.visibility = View.VISIBLE
                } else {
                    textViewNumOval.visibility = View.GONE
                }
            } else {
                // Without numbering the check box is always visible here, but only a tap on the
                // body changes it.
                checkBox.visibility = View.VISIBLE
            }
            // 点击图片主体切换选中状态
            imageViewBody.setOnClickListener { view: View? ->
                if (selectedList.contains(item)) {
                    val index = selectedList.indexOf(item)
                    selectedList.removeAt(index)
                    for (i in index until selectedList.size) {
                        val changeItem = selectedList[i]
                        val changeIndex = getItemPosition(changeItem)
                        notifyItemChanged(changeIndex)
                    }
                    checkBox.isChecked = false
                    textViewNumOval.visibility = View.GONE
                } else {
                    if (selectedList.size < parameter.max) {
                        selectedList.add(item)
                        checkBox.isChecked = true
                        // The new item is last in the list, so the size is its number; the oval
                        // appears only when numbering is on.
                        textViewNumOval.text = selectedList.size.toString()
                        if (parameter.showNum) {
                            textViewNumOval.visibility = View.VISIBLE
                        }
                    } else {
                        if (parameter.max != 1) {
                            listener.onMaxReached()
                            return@setOnClickListener
                        } else {
                            val index = getItemPosition(selectedList[0])
                            selectedList.clear()
                            selectedList.add(item)
                            notifyItemChanged(index)
                            checkBox.isChecked = true
                            textViewNumOval.text = selectedList.size.toString()
                            if (parameter.showNum) {
                                textViewNumOval.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }
}
