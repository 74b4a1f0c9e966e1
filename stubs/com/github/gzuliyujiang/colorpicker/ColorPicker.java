// Replaces the unserved gzuliyujiang ColorPicker (com.github.gzuliyujiang.colorpicker.ColorPicker): a modal colour dialog,
// here a HoloColorPicker wheel with its saturation/value bar and a confirm button. setInitColor sets the shown colour, setOnColorPickListener the confirm callback.
package com.github.gzuliyujiang.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.larswerkman.holocolorpicker.SVBar;

public class ColorPicker extends Dialog {
    private final com.larswerkman.holocolorpicker.ColorPicker wheel;
    private OnColorPickedListener listener;

    public ColorPicker(Activity activity) {
        super(activity);
        wheel = new com.larswerkman.holocolorpicker.ColorPicker(activity);
        SVBar bar = new SVBar(activity);
        wheel.addSVBar(bar);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onColorPicked(wheel.getColor());
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheel);
        root.addView(bar);
        root.addView(confirm);
        setContentView(root);
    }

    public void setInitColor(int color) {
        wheel.setColor(color);
        wheel.setOldCenterColor(color);
    }

    public void setOnColorPickListener(OnColorPickedListener listener) {
        this.listener = listener;
    }
}
