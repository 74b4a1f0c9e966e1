/*
 * Previews a regular polygon with a chosen number of sides, colour, stroke width and fill, centred
 * in the view and fitted to its shorter side less a padding in dp. The setters update the paint
 * where needed and request a redraw. onDraw builds a fresh path each time from the current fields.
 */
package draw.sketchpad.zero.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 图形预览
 */
public class PolygonView extends View {
    private int sides; //多边形边数
    private int color;
    private float size;
    private float polygonPadding;
    private boolean fill;
    private Paint paint;

    public PolygonView(Context context) {
        super(context);
        sides = 8;
        color = Color.BLACK;
        size = 12;
        polygonPadding = 12;
        fill = false;
        initPaint();
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sides = 8;
        color = Color.BLACK;
        size = 12;
        polygonPadding = 12;
        fill = false;
        initPaint();
    }

    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sides = 8;
        color = Color.BLACK;
        size = 12;
        polygonPadding = 12;
        fill = false;
        initPaint();
    }

    private void drawPolygon(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height);
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Example: a 200×300 view with density 2 and padding 12 gives 100 - 24.5 = 75.5.
        float radius = side / 2f - dpToPx(polygonPadding);

        // Angle between neighbouring vertices, e.g. 45° for 8 sides; with 0 sides the loop below
        // runs no times and an empty path is drawn.
        float degrees = 360f / sides;

        // 奇数边时旋转 90 度
        float rotation = (sides % 2) == 0 ? 0 : 90;

        Path polygonPath = new Path();

        for (int i = 0; i < sides; i++) {
            // Angles run clockwise from the top: sin gives x and cos is subtracted from y, so with
            // no rotation vertex 0 sits at the top centre. With odd sides the 90° turn puts vertex
            // 0 at the right, so a triangle points right.
            double radians = Math.toRadians(i * degrees + rotation);
            // Offsets are rounded to whole pixels before the centre is added.
            float x = Math.round(Math.sin(radians) * radius) + centerX;
            float y = centerY - Math.round(Math.cos(radians) * radius);

            if (i == 0) {
                polygonPath.moveTo(x, y);
            } else {
                polygonPath.lineTo(x, y);
            }
        }

        polygonPath.close();

        canvas.drawPath(polygonPath, paint);
    }

    private float dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The half pixel is added, but the result stays a float; system display metrics are used,
        // not the view's own.
        return dp * metrics.density + 0.5f;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        // Filled shapes keep the stroke, so the stroke width still widens the outline.
        paint.setStyle(fill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getColor() {
        return color;
    }

    public int getN() {
        return sides;
    }

    public float getSize() {
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPolygon(canvas);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
        invalidate();
    }

    public void setIsFill(boolean fill) {
        this.fill = fill;
        paint.setStyle(fill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        invalidate();
    }

    public void setN(int sides) {
        this.sides = sides;
        invalidate();
    }

    public void setPolygonPadding(float polygonPadding) {
        this.polygonPadding = polygonPadding;
        invalidate();
    }

    public void setSize(float size) {
        this.size = size;
        // Stroke width goes straight to the paint so the next draw uses it.
        paint.setStrokeWidth(size);
        invalidate();
    }
}
