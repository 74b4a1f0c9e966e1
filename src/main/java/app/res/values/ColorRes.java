/*
 * Lists the 33 line-art template drawables as numbered constants, from paletteColor1 to
 * paletteColor33. These are drawable resource ids and not colour values, so they belong where a
 * drawable is expected. Another class named ColorRes exists in app.media.res, so the import
 * decides which one a caller gets.
 */
package app.res.values;

import ppgjaj.youme.gongju.R;

/**
 * The colouring templates (line-art pictures), despite the class name.
 */
public final class ColorRes {
    /**
     * The suffix N of paletteColorN matches draw_template_NN. For example, paletteColor7 holds
     * draw_template_07.
     */
    public static final int paletteColor1 = R.drawable.draw_template_01;
    public static final int paletteColor2 = R.drawable.draw_template_02;
    public static final int paletteColor3 = R.drawable.draw_template_03;
    public static final int paletteColor4 = R.drawable.draw_template_04;
    public static final int paletteColor5 = R.drawable.draw_template_05;
    public static final int paletteColor6 = R.drawable.draw_template_06;
    public static final int paletteColor7 = R.drawable.draw_template_07;
    public static final int paletteColor8 = R.drawable.draw_template_08;
    public static final int paletteColor9 = R.drawable.draw_template_09;
    public static final int paletteColor10 = R.drawable.draw_template_10;
    public static final int paletteColor11 = R.drawable.draw_template_11;
    public static final int paletteColor12 = R.drawable.draw_template_12;
    public static final int paletteColor13 = R.drawable.draw_template_13;
    public static final int paletteColor14 = R.drawable.draw_template_14;
    public static final int paletteColor15 = R.drawable.draw_template_15;
    public static final int paletteColor16 = R.drawable.draw_template_16;
    public static final int paletteColor17 = R.drawable.draw_template_17;
    public static final int paletteColor18 = R.drawable.draw_template_18;
    public static final int paletteColor19 = R.drawable.draw_template_19;
    public static final int paletteColor20 = R.drawable.draw_template_20;
    public static final int paletteColor21 = R.drawable.draw_template_21;
    public static final int paletteColor22 = R.drawable.draw_template_22;
    public static final int paletteColor23 = R.drawable.draw_template_23;
    public static final int paletteColor24 = R.drawable.draw_template_24;
    public static final int paletteColor25 = R.drawable.draw_template_25;
    public static final int paletteColor26 = R.drawable.draw_template_26;
    public static final int paletteColor27 = R.drawable.draw_template_27;
    public static final int paletteColor28 = R.drawable.draw_template_28;
    public static final int paletteColor29 = R.drawable.draw_template_29;
    public static final int paletteColor30 = R.drawable.draw_template_30;
    public static final int paletteColor31 = R.drawable.draw_template_31;
    public static final int paletteColor32 = R.drawable.draw_template_32;
    /**
     * The constant names have no leading zero, while the drawable names are padded to two digits.
     */
    public static final int paletteColor33 = R.drawable.draw_template_33;
}
