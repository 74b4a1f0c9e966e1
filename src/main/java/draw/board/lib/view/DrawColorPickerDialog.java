/*
 * Shows a colour wheel with a saturation/value bar and an optional opacity bar, and hands the
 * chosen colour to a listener when the confirm button is pressed. Callers set the starting colour
 * and listener with the chained setters before the dialog is shown. onCreateView inflates the
 * layout, binds the views, applies the title and colour, then wires the callbacks. The colour
 * field follows every change from the wheel, so confirming delivers the last colour shown.
 */
package draw.board.lib.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * 选择颜色对话框
 */
public class DrawColorPickerDialog extends DialogFragment {

    private final String title;
    private final boolean showOpacity;
    private TextView titleView;
    private QMUIAlphaImageButton confirmButton;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    /**
     * Starting colour until setColor is called; afterwards it holds the latest colour from the
     * wheel.
     */
    private int color = Color.BLUE;
    private OnColorSelectedListener listener;

    public DrawColorPickerDialog() {
        this("\u989c\u8272\u9009\u62e9");
    }

    public DrawColorPickerDialog(String title) {
        this(title, true);
    }

    public DrawColorPickerDialog(String title, boolean showOpacity) {
        this.title = title;
        this.showOpacity = showOpacity;
    }

    public DrawColorPickerDialog(boolean showOpacity) {
        this("\u989c\u8272\u9009\u62e9", showOpacity);
    }

    private void updateViews() {
        titleView.setText(title);
        // Links both bars to the wheel before the stored colour is applied; the opacity bar is
        // linked even when it is hidden.
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        colorPicker.setColor(color);
    }

    private void setListeners() {
        colorPicker.setOnColorChangedListener(this::onColorChanged);
        confirmButton.setOnClickListener(this::onConfirm);
    }

    private void bindViews(View root) {
        titleView = root.findViewById(ViewIds.title);
        confirmButton = root.findViewById(ViewIds.confirmButton);
        colorPicker = root.findViewById(ViewIds.colorPicker);
        svBar = root.findViewById(ViewIds.svBar);
        opacityBar = root.findViewById(ViewIds.opacityBar);
        // With opacity off, both the label and the bar are removed from the layout.
        if (!showOpacity) {
            root.findViewById(ViewIds.opacityLabel).setVisibility(View.GONE);
            opacityBar.setVisibility(View.GONE);
        }
    }

    private void onColorChanged(int newColor) {
        color = newColor;
    }

    private void onConfirm(View view) {
        // setListener must have been called before the user can confirm, since the listener is
        // called without a null check.
        listener.onColorSelected(color);
        dismiss();
    }

    public DrawColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public DrawColorPickerDialog setListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run first, because updateViews and setListeners use the fields it fills.
        View root = inflater.inflate(LayoutRes.colorPickerDialog, container, false);
        bindViews(root);
        updateViews();
        setListeners();
        return root;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
