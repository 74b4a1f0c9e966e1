/*
 * Holds two named int constants, inlined wherever they are referenced.
 */
package app.media.res;

public final class ResIdBlockG {
   public static final int firstResId = 2131755865;
   public static final int secondResId = 2131755874;
}
