package app.media.res;

/**
 * All three constants are inlined into callers at compile time.
 */
public final class ResIdBlockC2 {
   public static final int firstResId = 2131165585;
   public static final int secondResId = 2131165588;
   public static final int thirdResId = 2131165589;
}
