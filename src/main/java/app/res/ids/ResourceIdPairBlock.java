/*
 * Holds two fixed int resource identifiers as compile-time constants inlined by callers.
 */
package app.res.ids;

public final class ResourceIdPairBlock {
    public static final int firstResourceId = 0x7f03003c;
    public static final int secondResourceId = 0x7f030305;
}
