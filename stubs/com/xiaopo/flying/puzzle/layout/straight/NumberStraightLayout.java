// Replaces com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout (collage template library, unserved): straight templates by area count and theme.
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    /** [areaCount - 2][theme], rectangles "l t r b" */
    static final String[][] THEMES = {
            {"0 0 .5 1;.5 0 1 1", "0 0 1 .5;0 .5 1 1"},
            {"0 0 .3333 1;.3333 0 .6667 1;.6667 0 1 1", "0 0 1 .3333;0 .3333 1 .6667;0 .6667 1 1",
                    "0 0 .5 1;.5 0 1 .5;.5 .5 1 1"},
            {"0 0 .5 .5;.5 0 1 .5;0 .5 .5 1;.5 .5 1 1", "0 0 1 .5;0 .5 .3333 1;.3333 .5 .6667 1;.6667 .5 1 1"}};
    private final int theme;

    public NumberStraightLayout(int areaCount, int theme) {
        super(THEMES[areaCount - 2][theme]);
        this.theme = theme;
    }

    public static int getThemeCount(int areaCount) {
        return THEMES[areaCount - 2].length;
    }

    public int getTheme() {
        return theme;
    }
}
