// Replaces the unserved gzuliyujiang ColorPicker's OnColorPickedListener: called with the confirmed colour.
package com.github.gzuliyujiang.colorpicker;

public interface OnColorPickedListener {
    void onColorPicked(int pickedColor);
}
