package app.doodle.core.board.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A sticker on the sketchpad as its model sees it. While showing it is edited as a view; otherwise the model paints it
 * with drawSticker at its position, scale, rotation and pivot. The View methods are the sticker view's own.
 */
public interface Sticker {
    boolean isShowing();

    void show();

    void dismiss();

    void remove();

    /** Bounds in the parent's coordinates; the model may map it in place while zooming. */
    RectF getFrame();

    void drawSticker(Canvas canvas);

    float getScale();

    /** absolute = false multiplies the current scale (the model's zoom step). */
    void setScale(float scale, boolean absolute);

    float getX();

    float getY();

    void setX(float x);

    void setY(float y);

    float getPivotX();

    float getPivotY();

    float getRotation();
}
