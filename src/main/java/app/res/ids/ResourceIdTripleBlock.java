/*
 * Holds three fixed int resource identifiers; being constant, callers compile their values in.
 */
package app.res.ids;

public final class ResourceIdTripleBlock {
    public static final int firstResourceId = 0x7f0b00e6;
    public static final int secondResourceId = 0x7f0b00e7;
    public static final int thirdResourceId = 0x7f0b00ed;
}
