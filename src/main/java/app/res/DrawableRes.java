/*
 * Drawable id that the color adapter uses as the last swatch's background.
 */
package app.res;

public final class DrawableRes {
    public static final int lastItemBackground = 2131165385;
}
