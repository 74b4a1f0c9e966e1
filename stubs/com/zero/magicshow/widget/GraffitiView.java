// Stand-in for MagicShow's GraffitiView (com.zero.magicshow.widget, not served by any registry): a
// transparent layer for freehand brush and eraser strokes (round brush, drawn into its pixels), with undo.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

public class GraffitiView extends View {
    /** One stroke: its points (x, y, x, y, ...), width, colour, eraser or not. */
    private static final class Stroke {
        final List<Float> points = new ArrayList<>();
        float width;
        int color;
        boolean eraser;
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private int[] pixels = new int[1];
    private int color = Color.RED;
    private float graffitiWidth = 10f;
    private float eraserWidth = 30f;
    private boolean eraser;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    /** True in eraser mode. */
    public boolean isEraser() {
        return eraser;
    }

    /** True when there are strokes. */
    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }

    /** Undoes the last stroke. */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            redraw();
        }
    }

    /** The strokes alone, at the view's size, on a transparent background. */
    public Bitmap getPaintBit() {
        return Bitmap.createBitmap(pixels, Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        redraw();
    }

    private void redraw() {
        pixels = new int[Math.max(1, getWidth()) * Math.max(1, getHeight())];
        for (Stroke s : strokes)
            for (int i = 0; i + 1 < s.points.size(); i += 2) drawTo(s, Math.max(0, i - 2), i);
        invalidate();
    }

    /** Draws the segment from point index a to point index b of the stroke into the pixels. */
    private void drawTo(Stroke s, int a, int b) {
        int fill = s.eraser ? Color.TRANSPARENT : s.color;
        fillSegment(pixels, Math.max(1, getWidth()), Math.max(1, getHeight()), s.points.get(a), s.points.get(a + 1),
                s.points.get(b), s.points.get(b + 1), s.width / 2f, (x, y) -> fill);
    }

    /** Sets every pixel within r of the segment (x0,y0)-(x1,y1) to colorAt(x, y). */
    static void fillSegment(int[] px, int w, int h, float x0, float y0, float x1, float y1, float r, IntBinaryOperator colorAt) {
        float dx = x1 - x0, dy = y1 - y0, len2 = dx * dx + dy * dy;
        for (int y = Math.max(0, (int) (Math.min(y0, y1) - r)); y <= Math.min(h - 1, Math.max(y0, y1) + r); y++)
            for (int x = Math.max(0, (int) (Math.min(x0, x1) - r)); x <= Math.min(w - 1, Math.max(x0, x1) + r); x++) {
                float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x + 0.5f - x0) * dx + (y + 0.5f - y0) * dy) / len2));
                float ex = x0 + t * dx - x - 0.5f, ey = y0 + t * dy - y - 0.5f;
                if (ex * ex + ey * ey <= r * r) px[y * w + x] = colorAt.applyAsInt(x, y);
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getPaintBit(), 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Stroke s = new Stroke();
            s.width = eraser ? eraserWidth : graffitiWidth;
            s.color = color;
            s.eraser = eraser;
            strokes.add(s);
        }
        if (strokes.isEmpty()) return true;
        Stroke s = strokes.get(strokes.size() - 1);
        s.points.add(event.getX());
        s.points.add(event.getY());
        int last = s.points.size() - 2;
        drawTo(s, Math.max(0, last - 2), last);
        invalidate();
        return true;
    }
}
