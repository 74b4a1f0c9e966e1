// Stand-in for MagicShow's MosaicView (com.zero.magicshow.widget, not served by any registry): shows a
// picture; finger strokes pixelate it in square blocks; undo/redo; result at the source size.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {
    /** One stroke: points in source pixels (x, y, ...) and the block size in view pixels it was drawn with. */
    private static final class Stroke {
        final List<Float> points = new ArrayList<>();
        final float size;

        Stroke(float size) {
            this.size = size;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Bitmap source;
    private Bitmap shown;
    private float mosaicSize = 10f;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        strokes.clear();
        undone.clear();
        refresh();
    }

    /** Block size in view pixels. */
    public void setMosaicSize(float size) {
        mosaicSize = size;
    }

    /** Undo. */
    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            refresh();
        }
    }

    /** Redo. */
    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            refresh();
        }
    }

    /** True when there are strokes. */
    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }

    /** The mosaicked picture at the source size: along each stroke (3 blocks wide) every block takes one colour. */
    public Bitmap getImageBitmap() {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        for (Stroke s : strokes) {
            int block = Math.max(1, Math.round(s.size * scale()));
            int sw = (w + block - 1) / block, sh = (h + block - 1) / block;
            int[] blocks = new int[sw * sh];
            Bitmap.createScaledBitmap(source, sw, sh, true).getPixels(blocks, 0, sw, 0, 0, sw, sh);
            for (int i = 0; i + 1 < s.points.size(); i += 2) {
                int a = Math.max(0, i - 2);
                GraffitiView.fillSegment(px, w, h, s.points.get(a), s.points.get(a + 1), s.points.get(i), s.points.get(i + 1),
                        block * 1.5f, (x, y) -> blocks[(y / block) * sw + x / block]);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Source pixels per view pixel. */
    private float scale() {
        return getWidth() > 0 ? source.getWidth() / (float) getWidth() : 1f;
    }

    private void refresh() {
        shown = source == null ? null : getImageBitmap();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown != null) canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            strokes.add(new Stroke(mosaicSize));
            undone.clear();
        }
        if (strokes.isEmpty()) return true;
        strokes.get(strokes.size() - 1).points.add(event.getX() * scale());
        strokes.get(strokes.size() - 1).points.add(event.getY() * scale());
        if (event.getActionMasked() == MotionEvent.ACTION_UP) refresh();
        return true;
    }
}
