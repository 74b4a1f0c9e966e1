/*
 * Layout resource ids for the adapters; the last one is read from the generated R class rather
 * than written as a literal.
 */
package app.res;

public final class LayoutRes {
    public static final int defaultLayout = 2131427423;
    public static final int colorItemLayout = 2131427467;
    public static final int iconItemLayout = 2131427468;
    public static final int colorPickerDialog = ppgjaj.youme.gongju.R.layout.draw_color_picker_dialog;
}
