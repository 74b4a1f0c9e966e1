// Replaces com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout (collage template library, unserved): slanted templates by area count and theme.
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    /** [areaCount - 2][theme] */
    static final String[][] THEMES = {
            {"0 0 .6 0 .4 1 0 1;.6 0 1 0 1 1 .4 1", "0 0 1 0 1 .4 0 .6;0 .6 1 .4 1 1 0 1"},
            {"0 0 .4 0 .27 1 0 1;.4 0 .73 0 .6 1 .27 1;.73 0 1 0 1 1 .6 1",
                    "0 0 1 0 1 .27 0 .4;0 .4 1 .27 1 .6 0 .73;0 .73 1 .6 1 1 0 1"},
            {"0 0 .55 0 .5 .5 0 .45;.55 0 1 0 1 .55 .5 .5;.5 .5 1 .55 1 1 .45 1;0 .45 .5 .5 .45 1 0 1"}};
    private final int theme;

    public NumberSlantLayout(int areaCount, int theme) {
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
