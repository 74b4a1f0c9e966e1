/*
 * Collects view ids from the generated R class under one name. Each constant equals the R.id field
 * it copies.
 */
package app.res;

import ppgjaj.youme.gongju.R;

public final class ViewIds {
    public static final int checkMark = R.id.checkMark;
    public static final int colorPicker = R.id.colorPicker;
    public static final int confirmButton = R.id.confirmButton;
    public static final int itemBackground = R.id.itemBackground;
    public static final int itemImage = R.id.itemImage;
    public static final int opacityBar = R.id.opacityBar;
    public static final int opacityLabel = R.id.opacityLabel;
    public static final int svBar = R.id.svBar;
    public static final int title = R.id.title;
}
