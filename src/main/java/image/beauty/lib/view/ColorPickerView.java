/*
 * Keeps the thumb as a fraction from 0 to 1 of the bar's usable length, inset by half the height
 * at each end so the thumb circle stays inside the view. Touches set that fraction and send
 * getColor to the listener. getColor mixes the two neighbouring colours linearly, and the gradient
 * spaces the colours evenly in the same way, so the reported colour matches the one drawn under
 * the thumb.
 */
package image.beauty.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar: a gradient through the given colours and a thumb; the colour under the
 * thumb is the picked colour. Starts as a hue bar with the thumb in the middle.
 */
public class ColorPickerView extends View {
    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView view, int color);

        void onStartTrackingTouch(ColorPickerView view);

        void onStopTrackingTouch(ColorPickerView view);
    }

    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private float position = 0.5f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * getColor reads entries i and i+1, so it needs at least two colours. The thumb keeps its
     * place and no listener call is made, even though the colour under the thumb may change.
     */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    /** The colour at the thumb. */
    public int getColor() {
        // Default seven colours: position 0.5 gives f 3.0, i 3, t 0, which is exactly cyan.
        // Position 1 gives f 6, i clamped to 5, t 1, which is the last colour.
        float f = position * (colors.length - 1);
        int i = Math.min((int) f, colors.length - 2);
        float t = f - i;
        int a = colors[i], b = colors[i + 1];
        return Color.argb(mix(Color.alpha(a), Color.alpha(b), t), mix(Color.red(a), Color.red(b), t),
                mix(Color.green(a), Color.green(b), t), mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int a, int b, float t) {
        // Rounds to the nearest channel value. Example: mix(0, 255, 0.5) gives 128.
        return Math.round(a + (b - a) * t);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        // The gradient runs from r to width − r, the range of the thumb's centre. CLAMP paints the
        // rounded ends in the end colours.
        barPaint.setShader(new LinearGradient(r, 0, getWidth() - r, 0, colors, null, Shader.TileMode.CLAMP));
        // The bar fills the middle half of the view's height.
        canvas.drawRoundRect(new RectF(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f), r / 2, r / 2, barPaint);
        canvas.drawCircle(r + position * (getWidth() - 2 * r), r, r - 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getHeight() / 2f;
        // Every event, from down through up, moves the thumb. Example: width 400, height 40, x 220
        // gives 200/360 ≈ 0.56. max(1, …) keeps very narrow views from dividing by zero.
        position = Math.max(0f, Math.min(1f, (event.getX() - r) / Math.max(1f, getWidth() - 2 * r)));
        if (listener != null) {
            // For each event: start on down, colour every time, stop on up. ACTION_CANCEL sends no
            // stop.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) listener.onStartTrackingTouch(this);
            listener.onColorChanged(this, getColor());
            if (event.getActionMasked() == MotionEvent.ACTION_UP) listener.onStopTrackingTouch(this);
        }
        invalidate();
        return true;
    }
}
