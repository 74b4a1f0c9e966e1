// Replaces com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout (collage template library, unserved): templates with slanted dividers.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {
    protected SlantPuzzleLayout(String spec) {
        super(spec);
    }
}
