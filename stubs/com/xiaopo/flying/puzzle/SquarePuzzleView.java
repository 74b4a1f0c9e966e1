// Replaces com.xiaopo.flying.puzzle.SquarePuzzleView (collage template library, unserved): a square view filling each area of a PuzzleLayout with its picture, centre-cropped, with lines between the areas.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SquarePuzzleView extends View {
    private PuzzleLayout layout;
    private final List<Bitmap> pieces = new ArrayList<>();
    private boolean needDrawLine, needDrawOuterLine;
    private final float lineSize = 2 * getResources().getDisplayMetrics().density;
    private Bitmap cache;

    public SquarePuzzleView(Context context) {
        super(context);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        refresh();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        refresh();
    }

    /**
     * Only marks the view clickable. This stub has no touch handling, so pieces cannot be dragged,
     * swapped or zoomed by touch whatever is passed, unlike the library's puzzle view, where
     * enabling touch lets the user move pieces.
     */
    public void setTouchEnable(boolean enable) {
        setClickable(enable);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        refresh();
    }

    public PuzzleLayout getPuzzleLayout() {
        return layout;
    }

    /** Pictures for the areas, in area order. */
    public void addPieces(List<Bitmap> bitmaps) {
        pieces.addAll(bitmaps);
        refresh();
    }

    private void refresh() {
        cache = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null || getWidth() == 0) return;
        if (cache == null || cache.getWidth() != getWidth()) cache = createBitmap(getWidth());
        canvas.drawBitmap(cache, 0, 0, null);
    }

    /** The collage as a size x size bitmap: pictures centre-cropped into their areas, white lines, grey empty areas. */
    public Bitmap createBitmap(int size) {
        int n = layout.getAreaCount();
        int[][] src = new int[n][];
        float[][] map = new float[n][]; // scale, source x at area left, source y at area top, source width
        for (int i = 0; i < n && i < pieces.size(); i++) {
            Bitmap b = pieces.get(i);
            int w = b.getWidth(), h = b.getHeight();
            src[i] = new int[w * h];
            b.getPixels(src[i], 0, w, 0, 0, w, h);
            float[] r = layout.getBounds(i, size);
            float scale = Math.max((r[2] - r[0]) / w, (r[3] - r[1]) / h);
            map[i] = new float[]{scale, (w - (r[2] - r[0]) / scale) / 2 - r[0] / scale,
                    (h - (r[3] - r[1]) / scale) / 2 - r[1] / scale, w, h};
        }
        float inner = needDrawLine ? lineSize / 2 : 0, outer = needDrawOuterLine ? lineSize : 0;
        int[] out = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int color = Color.WHITE;
                for (int i = 0; i < n; i++) {
                    if (!layout.contains(i, x + .5f, y + .5f, size, inner, outer)) continue;
                    color = 0xFFE0E0E0;
                    float[] m = map[i];
                    if (m != null) {
                        int sx = Math.min((int) m[3] - 1, Math.max(0, (int) (x / m[0] + m[1])));
                        int sy = Math.min((int) m[4] - 1, Math.max(0, (int) (y / m[0] + m[2])));
                        color = src[i][sy * (int) m[3] + sx];
                    }
                    break;
                }
                out[y * size + x] = color;
            }
        }
        return Bitmap.createBitmap(out, size, size, Bitmap.Config.ARGB_8888);
    }
}
