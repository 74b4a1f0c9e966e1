/*
 * Holds two static final int constants, each referenced by name.
 */
package app.res.base;

public final class ResIdBlockF {
   public static final int firstResId = 2131689677;
   public static final int secondResId = 2131689679;
}
