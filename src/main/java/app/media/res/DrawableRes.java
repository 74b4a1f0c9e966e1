/*
 * Holds three drawable resource ids as fixed int constants.
 */
package app.media.res;

public final class DrawableRes {
   public static final int numOvalLight = 2131165585;
   public static final int audioChecked = 2131165588;
   public static final int audioUnchecked = 2131165589;
}
