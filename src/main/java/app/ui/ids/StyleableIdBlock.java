/*
 * Pairs two int identifier arrays with named index constants whose values are positions within
 * those arrays.
 */
package app.ui.ids;

public final class StyleableIdBlock {
    /**
     * indexZero through indexSix span 0 to 6, each a valid position in the seven-entry
     * styleableAttrIds.
     */
    public static final int indexZero = 0x00000000;
    public static final int indexOne = 0x00000001;
    /**
     * These repeat 0 and 1, the only valid positions in the two-entry resourceIdPair.
     */
    public static final int indexZeroAlt = 0x00000000;
    public static final int indexOneAlt = 0x00000001;
    public static final int indexTwo = 0x00000002;
    public static final int indexThree = 0x00000003;
    public static final int indexFour = 0x00000004;
    public static final int indexFive = 0x00000005;
    public static final int indexSix = 0x00000006;

    public static final int[] resourceIdPair = {
        0x7f030220, 0x7f03056d
    };

    public static final int[] styleableAttrIds = {
        0x010100b3, 0x7f030229, 0x7f03022a, 0x7f03022b, 0x7f030258,
        0x7f030261, 0x7f030262
    };
}
