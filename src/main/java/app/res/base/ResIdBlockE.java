/*
 * Holds one named int constant, inlined where it is used.
 */
package app.res.base;

public final class ResIdBlockE {
   public static final int resId = 2131427500;
}
