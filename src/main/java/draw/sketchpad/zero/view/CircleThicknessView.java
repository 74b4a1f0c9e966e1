/*
 * Draws a brush-size preview: a red ring around the view's edge and a red filled dot whose radius
 * grows in step with size. Both setters store the value and request a redraw.
 */
package draw.sketchpad.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点大小提示框
 */
public class CircleThicknessView extends View {
    private int maxSize = 36;
    private int size = 10;
    private Paint paint;

    public CircleThicknessView(Context context) {
        super(context);
        initPaint();
    }

    public CircleThicknessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleThicknessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        // Ring radius is half the width less 2, so the 2-pixel stroke stays inside the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        // Radius reaches a third of the width when size equals maxSize; for example width 90,
        // maxSize 36, size 10 gives 90 / 3 / 36 * 10 ≈ 8.3.
        float radius = getWidth() / 3f / maxSize * size;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }
}
