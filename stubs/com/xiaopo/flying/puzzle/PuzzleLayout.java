// Replaces com.xiaopo.flying.puzzle.PuzzleLayout (collage template library, unserved): a template as quadrilateral areas of the unit square.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public abstract class PuzzleLayout {
    /** Each area: corners x,y clockwise from the top-left (8 floats), in the unit square. */
    private final List<float[]> areas = new ArrayList<>();

    /** spec: areas split by ';', each "l t r b" (rectangle) or "x0 y0 x1 y1 x2 y2 x3 y3" (quadrilateral). */
    protected PuzzleLayout(String spec) {
        for (String area : spec.split(";")) {
            String[] s = area.trim().split(" ");
            float[] v = new float[s.length];
            for (int i = 0; i < s.length; i++) v[i] = Float.parseFloat(s[i]);
            areas.add(v.length == 4 ? new float[]{v[0], v[1], v[2], v[1], v[2], v[3], v[0], v[3]} : v);
        }
    }

    public int getAreaCount() {
        return areas.size();
    }

    /** Bounds {left, top, right, bottom} of an area in a square of the given size. */
    public float[] getBounds(int area, float size) {
        float[] p = areas.get(area);
        float[] b = {p[0], p[1], p[0], p[1]};
        for (int i = 2; i < 8; i += 2) {
            b[0] = Math.min(b[0], p[i]); b[1] = Math.min(b[1], p[i + 1]);
            b[2] = Math.max(b[2], p[i]); b[3] = Math.max(b[3], p[i + 1]);
        }
        for (int i = 0; i < 4; i++) b[i] *= size;
        return b;
    }

    /**
     * Whether point (x, y) of a square of the given size lies in the area, at least {@code inner} away from
     * its edges shared with other areas and {@code outer} away from its edges on the square's border.
     */
    public boolean contains(int area, float x, float y, float size, float inner, float outer) {
        float[] p = areas.get(area);
        for (int i = 0; i < 8; i += 2) {
            float x0 = p[i], y0 = p[i + 1], x1 = p[(i + 2) % 8], y1 = p[(i + 3) % 8];
            boolean border = (x0 == x1 && (x0 == 0 || x0 == 1)) || (y0 == y1 && (y0 == 0 || y0 == 1));
            float dx = (x1 - x0) * size, dy = (y1 - y0) * size;
            float cross = dx * (y - y0 * size) - dy * (x - x0 * size);
            if (cross < (border ? outer : inner) * (float) Math.hypot(dx, dy)) return false;
        }
        return true;
    }
}
