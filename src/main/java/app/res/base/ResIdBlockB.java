/*
 * Holds one named int constant that referencing code inlines at compile time.
 */
package app.res.base;

public final class ResIdBlockB {
   public static final int resId = 2131100264;
}
