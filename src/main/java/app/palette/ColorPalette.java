package app.palette;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pen colours of the palette; entry 0 is black, the last entry is the "custom colour" cell, whose
 * value (transparent) is found nowhere else, as the adapter finds positions by value.
 */
public final class ColorPalette {
    public static List<Integer> getColor() {
        return new ArrayList<>(Arrays.asList(0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
                0xFF4CAF50, 0xFF009688, 0xFF00BCD4, 0xFF2196F3, 0xFF4E58F5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548,
                0xFF8BC34A, 0x00000000));
    }
}
