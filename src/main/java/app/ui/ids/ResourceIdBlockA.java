/*
 * Exposes a single constant int resource identifier that is inlined wherever it is referenced.
 */
package app.ui.ids;

public final class ResourceIdBlockA {
    public static final int resourceId = 0x7f030121;
}
