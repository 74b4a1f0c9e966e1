/*
 * Holds a single static final int constant, referenced by name.
 */
package app.res.base;

public final class ResIdBlockC {
   public static final int resId = 2131165582;
}
