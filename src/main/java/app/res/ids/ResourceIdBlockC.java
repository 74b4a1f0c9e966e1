/*
 * Holds one fixed int resource identifier that javac inlines into referencing classes.
 */
package app.res.ids;

public final class ResourceIdBlockC {
    public static final int resourceId = 0x7f0500ff;
}
