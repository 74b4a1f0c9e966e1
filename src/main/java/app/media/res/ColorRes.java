package app.media.res;

public final class ColorRes {
    /** Sentinel: no tint for audio cells. */
    public static final int audioIconDefault = 0;
}
