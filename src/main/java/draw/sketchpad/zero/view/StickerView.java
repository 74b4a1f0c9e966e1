/*
 * Extends FrameLayout with a single content child placed inside a padded margin. The sticker's own
 * x/y, scaleX/scaleY and rotation hold its transform, and frame caches its scaled but unrotated
 * bounds in parent coordinates for the sketchpad. onTouchEvent sorts each touch into a drag, a
 * handle action, or scale-and-rotate through the gesture field. show, dismiss and remove report to
 * the listener from setListener, so that listener must be set before the first tap and before any
 * of those calls after release.
 */
package draw.sketchpad.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.doodle.core.board.sticker.Sticker;
import app.doodle.core.board.sticker.StickerControl;

/**
 * Base of the sketchpad stickers. The content view comes from createContentView. While showing, the sticker draws itself
 * with a frame and three handles (top-left delete, top-right copy, bottom-right scale and rotate) and can be dragged;
 * otherwise it draws nothing and the sketchpad model paints it through drawSticker. A tap on it shows it again.
 */
public abstract class StickerView extends FrameLayout implements Sticker, StickerControl {
    /**
     * VERTICAL_PADDING is the value this class reads. It is the margin added on each side of the
     * content in setMinSize, twice the drawn handle radius, and the half-width of each handle's
     * hit box.
     */
    public static final int HORIZONTAL_PADDING = 30;
    public static final int VERTICAL_PADDING = 30;

    private View content;
    private StickerControl.Listener listener;
    private boolean showing;
    /**
     * Mirrors scaleX and scaleY. updateFrame reads this field rather than the view properties.
     */
    private float scale = 1f;
    private Size minSize;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Touch state: 0 = none, 1 = drag, 2 = scale and rotate. */
    private int gesture;
    /**
     * Snapshot taken at ACTION_DOWN. The offset turns raw screen points into parent coordinates,
     * down is the first touch point in those coordinates, and the start values hold position,
     * scale and rotation. Each move is applied relative to this start instead of being added up
     * step by step.
     */
    private float offsetX, offsetY, downX, downY, startX, startY, startScale, startRotation;

    public StickerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Runs from this constructor, before a subclass's field initialisers and constructor body,
        // so createContentView cannot rely on subclass fields.
        content = createContentView(context);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setWillNotDraw(false);
    }

    public abstract View createContentView(Context context);

    /** Size of the content inside its padding; null keeps the content's own size. */
    public void setMinSize(Size size) {
        minSize = size;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Example: a 200×100 size gives a 260×160 content view, because 30 is added on each side
        // of both axes.
        params.width = size == null ? LayoutParams.WRAP_CONTENT : size.getWidth() + 2 * VERTICAL_PADDING;
        params.height = size == null ? LayoutParams.WRAP_CONTENT : size.getHeight() + 2 * VERTICAL_PADDING;
        content.setLayoutParams(params);
    }

    public Size getMinSize() {
        return minSize;
    }

    public void setScale(float scale) {
        setScale(scale, true);
    }

    @Override
    public void setScale(float scale, boolean absolute) {
        // Relative mode multiplies: at scale 2, setScale(1.5f, false) gives 3.
        this.scale = absolute ? scale : this.scale * scale;
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show() {
        showing = true;
        invalidate();
        // The listener is called without a null check, so it must be set, and not cleared by
        // release, before this call and before dismiss or remove.
        listener.onStickerSelected(this);
    }

    @Override
    public void dismiss() {
        showing = false;
        invalidate();
        listener.onStickerReleased(this);
    }

    @Override
    public void remove() {
        listener.onStickerDeleted(this);
    }

    @Override
    public void setListener(StickerControl.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        showing = false;
        listener = null;
    }

    @Override
    public RectF getFrame() {
        return frame;
    }

    private void updateFrame() {
        // With the default centred pivot, scaling about the pivot keeps the centre fixed, so the
        // half-sizes scaled around it give the box. Rotation is ignored. Example: x 100, width
        // 200, scale 1.5 gives centre 200 and a box from 50 to 350.
        float cx = getX() + getPivotX(), cy = getY() + getPivotY();
        float hw = getWidth() * scale / 2f, hh = getHeight() * scale / 2f;
        frame.set(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout changes refresh the frame. Gesture changes refresh it at ACTION_UP.
        updateFrame();
    }

    @Override
    public void drawSticker(Canvas canvas) {
        // Draws only the content, shifted to its place inside the padding. No frame or handles are
        // drawn, and this view's own position, scale and rotation are not applied here.
        canvas.save();
        canvas.translate(content.getLeft(), content.getTop());
        content.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While not showing, the view draws nothing, not even the content. The sketchpad draws it
        // through drawSticker instead.
        if (!showing) {
            return;
        }
        super.dispatchDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.GRAY);
        canvas.drawRect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom(), paint);
        paint.setStyle(Paint.Style.FILL);
        // Handles are circles of radius 15 set into the content's corners: red for delete, blue
        // for copy, green for scale and rotate.
        float r = VERTICAL_PADDING / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(content.getLeft() + r, content.getTop() + r, r, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(content.getRight() - r, content.getTop() + r, r, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(content.getRight() - r, content.getBottom() - r, r, paint);
    }

    private boolean onHandle(MotionEvent e, float hx, float hy) {
        float r = VERTICAL_PADDING;
        // Hit test is a square reaching 30 either side of the handle centre, twice the drawn
        // radius, in view-local coordinates.
        return Math.abs(e.getX() - hx) <= r && Math.abs(e.getY() - hy) <= r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Positions are taken in the parent's coordinates: raw minus the offset found at the down event.
        float px = e.getRawX() - offsetX, py = e.getRawY() - offsetY;
        // Pivot in parent coordinates: the fixed point that scale and rotation turn around.
        float cx = getX() + getPivotX(), cy = getY() + getPivotY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = {e.getX(), e.getY()};
                // getMatrix maps the local touch through translation, scale and rotation. Adding
                // left/top gives the parent position, and the rest of the raw point is the offset
                // to the screen.
                getMatrix().mapPoints(p);
                offsetX = e.getRawX() - getLeft() - p[0];
                offsetY = e.getRawY() - getTop() - p[1];
                downX = e.getRawX() - offsetX;
                downY = e.getRawY() - offsetY;
                startX = getX();
                startY = getY();
                startScale = scale;
                startRotation = getRotation();
                float h = VERTICAL_PADDING / 2f;
                // Drag is the default. A tap on a hidden sticker shows it and also starts a drag.
                gesture = 1;
                if (!showing) {
                    show();
                } else if (onHandle(e, content.getLeft() + h, content.getTop() + h)) {
                    // Delete and copy act once on down. Gesture 0 makes the following moves do
                    // nothing.
                    gesture = 0;
                    listener.onStickerDeleted(this);
                } else if (onHandle(e, content.getRight() - h, content.getTop() + h)) {
                    gesture = 0;
                    listener.onStickerCopied(this);
                } else if (onHandle(e, content.getRight() - h, content.getBottom() - h)) {
                    gesture = 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gesture == 1) {
                    // Moves by the finger's travel since down. Example: startX 100, down at 300,
                    // finger at 340 gives x 140.
                    setX(startX + px - downX);
                    setY(startY + py - downY);
                } else if (gesture == 2) {
                    // Scale is the finger's distance from the pivot now divided by its distance at
                    // down. Rotation adds the change in angle around the pivot. Example: down 100
                    // px right of centre, then finger 150 px straight below gives ×1.5 and +90°.
                    float d0 = (float) Math.hypot(downX - cx, downY - cy);
                    // A down exactly on the pivot gives distance 0, so scale is left unchanged
                    // instead of dividing by zero.
                    if (d0 > 0) {
                        setScale(startScale * (float) Math.hypot(px - cx, py - cy) / d0);
                    }
                    setRotation(startRotation + (float) Math.toDegrees(
                            Math.atan2(py - cy, px - cx) - Math.atan2(downY - cy, downX - cx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = 0;
                // setX, setScale and setRotation do not trigger onLayout, so the frame is brought
                // up to date here when the gesture ends.
                updateFrame();
                return true;
            default:
                return true;
        }
    }
}
