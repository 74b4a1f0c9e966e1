/*
 * Holds one fixed int resource identifier; changing it requires recompiling every caller.
 */
package app.res.ids;

public final class ResourceIdBlockD {
    public static final int resourceId = 0x7f0f0106;
}
