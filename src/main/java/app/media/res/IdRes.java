/*
 * Gives the media item code's view ids short names in this package. Each constant copies the
 * matching field of the generated R.id class, so its value is the same as using R directly.
 */
package app.media.res;

import ppgjaj.youme.gongju.R;

public final class IdRes {
    public static final int audioIcon = R.id.audioIcon;
    public static final int checkBox = R.id.checkBox;
    public static final int checkBoxContainer = R.id.checkBoxContainer;
    public static final int checkBoxLayout = R.id.checkBoxLayout;
    public static final int checkedIndicator = R.id.checkedIndicator;
    public static final int container = R.id.container;
    public static final int duration = R.id.duration;
    public static final int imageBody = R.id.imageBody;
    public static final int imageView = R.id.imageView;
    public static final int infoText = R.id.infoText;
    public static final int nameText = R.id.nameText;
    public static final int num = R.id.num;
    public static final int numOval = R.id.numOval;
}
