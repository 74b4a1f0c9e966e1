// Stand-in for MagicShow's MosaicView (com.zero.magicshow.widget, not served by any registry): shows a
// picture; finger strokes pixelate it in square blocks; undo/redo; result at the source size.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {
    /** One stroke: path in source pixels and the block size (view pixels) it was drawn with. */
    private static final class Stroke {
        final Path path = new Path();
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
    public void w() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            refresh();
        }
    }

    /** Redo. */
    public void p() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            refresh();
        }
    }

    /** True when there are strokes. */
    public boolean u() {
        return !strokes.isEmpty();
    }

    /** The mosaicked picture at the source size. */
    public Bitmap getImageBitmap() {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (Stroke stroke : strokes) {
            int block = Math.max(1, Math.round(stroke.size * scale()));
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (source.getWidth() + block - 1) / block),
                    Math.max(1, (source.getHeight() + block - 1) / block), true);
            Bitmap blocks = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint nearest = new Paint();
            nearest.setFilterBitmap(false);
            new Canvas(blocks).drawBitmap(small, null, new Rect(0, 0, small.getWidth() * block, small.getHeight() * block), nearest);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(blocks, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeWidth(block * 3f);
            canvas.drawPath(stroke.path, paint);
        }
        return result;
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
        float x = event.getX() * scale(), y = event.getY() * scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(mosaicSize);
                stroke.path.moveTo(x, y);
                stroke.path.lineTo(x, y);
                strokes.add(stroke);
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!strokes.isEmpty()) strokes.get(strokes.size() - 1).path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                refresh();
                break;
        }
        return true;
    }
}
