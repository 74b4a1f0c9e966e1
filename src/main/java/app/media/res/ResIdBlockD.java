/*
 * Holds one named int constant; static final makes referencing code inline it.
 */
package app.media.res;

public final class ResIdBlockD {
   public static final int resId = 2131493242;
}
