// Replaces com.xiaopo.flying.puzzle.PuzzleUtils (collage template library, unserved): the template catalogue.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {
    /** Every template, 2 to 4 areas, straight then slant for each count. */
    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> list = new ArrayList<>();
        for (int n = 2; n <= 4; n++) {
            for (int t = 0; t < NumberStraightLayout.getThemeCount(n); t++) list.add(new NumberStraightLayout(n, t));
            for (int t = 0; t < NumberSlantLayout.getThemeCount(n); t++) list.add(new NumberSlantLayout(n, t));
        }
        return list;
    }

    /** type 0 = slant, else straight. */
    public static PuzzleLayout getPuzzleLayout(int type, int areaCount, int theme) {
        return type == 0 ? new NumberSlantLayout(areaCount, theme) : new NumberStraightLayout(areaCount, theme);
    }
}
