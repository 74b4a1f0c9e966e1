// Replaces com.zero.magicshow.core.widget.CameraFocusView (magicshow, unserved): a focus ring at the touched point.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx, cy;
    private boolean showing;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the ring at (x, y) while focusing. */
    public void showAt(float x, float y) {
        cx = x;
        cy = y;
        showing = true;
        paint.setColor(Color.WHITE);
        invalidate();
    }

    /** Focus done: the ring turns green, then hides. */
    public void finishFocus() {
        paint.setColor(Color.GREEN);
        invalidate();
        postDelayed(() -> {
            showing = false;
            invalidate();
        }, 400);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showing) canvas.drawCircle(cx, cy, 36 * getResources().getDisplayMetrics().density, paint);
    }
}
