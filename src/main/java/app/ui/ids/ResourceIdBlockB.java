/*
 * Exposes one constant int resource identifier; callers keep stale copies until recompiled.
 */
package app.ui.ids;

public final class ResourceIdBlockB {
    public static final int resourceId = 0x7f100358;
}
