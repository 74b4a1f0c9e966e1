/*
 * Keeps the drawing state behind a sketch view: a white base bitmap, a bounds rectangle giving
 * where and how large it appears, the ordered shapes drawn on it and the stickers placed over it.
 * Touch handlers turn view points into bitmap coordinates and build shapes from the current tool
 * and style. zoom rescales the bounds and stickers, and the three draw methods render base, shapes
 * and stickers. initCanvas must run first, since scale, drawing, zoom and touch handling all read
 * the bitmap.
 */
package app.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import app.doodle.core.board.sticker.Sticker;

import java.util.LinkedList;

public class SketchpadModel {
    /**
     * Shared by drawStickers and zoom; each use resets it with setTranslate or setScale before
     * mapping.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Where the bitmap sits in view coordinates; its width divided by the bitmap width is the zoom
     * scale.
     */
    private final RectF bounds = new RectF();

    private Bitmap bitmap;

    private int color = Color.BLACK;
    private int sides = 8;
    private float strokeWidth = 10f;
    private float polygonSize = 12f;

    private boolean filled = false;

    /**
     * With LOCK, NONE or a sticker tool, the touch handlers start no shape.
     */
    private DrawTool tool = DrawTool.LOCK;

    /**
     * Drawn in list order, so later shapes paint over earlier ones, and undo drops the newest.
     */
    private final LinkedList<Shape> shapes = new LinkedList<Shape>();
    /**
     * Stickers put back by hideSticker; drawStickers paints these and skips any that report
     * showing.
     */
    private final LinkedList<Sticker> stickers = new LinkedList<Sticker>();

    private Sticker activeSticker;
    /**
     * The shape built by the current gesture. It is kept after the gesture ends so an arbitrary
     * triangle can take its third point on the next touch.
     */
    private Shape currentShape;
    private final Paint paint;

    public SketchpadModel() {
        // This one paint is shared by all shapes. Shape.draw resets color, width and style on it
        // for each shape, while the round caps and joins set here apply to every stroke.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void startShape() {
        // Copies the current style into a new shape, so later setter calls never change shapes
        // already drawn.
        currentShape = new Shape();
        currentShape.shapeType = tool;
        // Only polygons use polygonSize and the filled flag; sides is 8 by default.
        currentShape.strokeWidth = tool == DrawTool.POLYGON ? polygonSize : strokeWidth;
        currentShape.filled = tool == DrawTool.POLYGON ? filled : false;
        currentShape.color = color;
        currentShape.sides = sides;
    }

    /**
     * A showing sticker is told to dismiss. One that is not showing goes back into the list, at
     * most once, and stops being active.
     */
    private void hideSticker(Sticker sticker) {
        if (sticker == null) {
            return;
        }

        if (sticker.isShowing()) {
            sticker.dismiss();
        } else {
            if (!stickers.contains(sticker)) {
                stickers.add(sticker);
            }

            if (activeSticker == sticker) {
                activeSticker = null;
            }
        }
    }

    /**
     * Hides the previous active sticker first. A sticker that is already showing then becomes
     * active and leaves the list; any other is asked to show.
     */
    private void showSticker(Sticker sticker) {
        if (sticker == null) {
            return;
        }

        /*
        * Hide previous sticker.
        */
        hideSticker(activeSticker);

        // show it
        if (sticker.isShowing()) {
            activeSticker = sticker;
            stickers.remove(sticker);
        } else {
            sticker.show();
        }
    }

    public void setStrokeWidth(final float width) {
        this.strokeWidth = width;
    }

    public <S extends Sticker> void addSticker(final S sticker) {
        if (sticker == null) {
            return;
        }
        showSticker(sticker);
    }

    /**
     * Stretches the bitmap into bounds, so zooming never touches the bitmap itself.
     */
    public void drawBase(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, bounds, null);
    }

    /**
     * Shapes are stored in bitmap coordinates; translating to the bounds corner and then scaling
     * maps them onto the view. With bounds left 100 and scale 2, a point at x 50 draws at 100 + 2
     * × 50 = 200.
     */
    public void drawShapes(Canvas canvas) {
        canvas.save();
        float mScale = getScale();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(mScale, mScale);

        for (Shape shape : shapes) {
            shape.draw(canvas, paint);
        }
        canvas.restore();
    }

    public void drawStickers(Canvas canvas) {
        if (stickers.isEmpty()) {
            return;
        }

        canvas.save();
        for (Sticker st : stickers) {
            if (st.isShowing()) {
                continue;
            }

            // Pivot in view coordinates; the sticker is moved to (x, y), then scaled and rotated
            // around this point.
            float px = st.getX() + st.getPivotX();
            float py = st.getY() + st.getPivotY();

            canvas.save();
            matrix.setTranslate(st.getX(), st.getY());
            matrix.postScale(st.getScale(), st.getScale(), px, py);
            matrix.postRotate(st.getRotation(), px, py);
            canvas.concat(matrix);
            st.drawSticker(canvas);
            canvas.restore();
        }

        canvas.restore();
    }

    public RectF getBounds() {
        return bounds;
    }

    public DrawTool getTool() {
        return tool;
    }

    /**
     * Needs the bitmap from initCanvas; a 1080-wide bitmap shown 540 wide gives 0.5.
     */
    public float getScale() {
        return bounds.width() / bitmap.getWidth();
    }

    /**
     * Creates the white bitmap only when none exists or it was recycled. Bounds are reset to the
     * view size only while they are empty, so a zoomed layout survives repeated calls.
     */
    public void initCanvas(int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawColor(Color.WHITE);
            c.save();
        }

        if(bounds.right - bounds.left == 0 || bounds.bottom - bounds.top == 0){
            bounds.set(0, 0, width, height);
        }
    }

    public void removeSticker(final Sticker sticker) {
        hideSticker(sticker);
    }

    public void removeActiveSticker() {
        if (activeSticker != null) {
            removeSticker(activeSticker);
        }
    }

    public void onTouchDown(final float x, final float y, final float focusX, final float focusY) {
        final float mScale = getScale();
        // Inverts drawShapes' mapping: x 300 with bounds left 100 and scale 2 (focus 0) gives
        // 300/2 - 100/2 = 100; the focus offset is divided by the scale the same way.
        final float curX = (x / mScale) - (bounds.left / mScale) + (focusX / mScale);
        final float curY = (y / mScale) - (bounds.top / mScale) + (focusY / mScale);
        // Freehand strokes join the list at once, so they show while being drawn.
        if (tool == DrawTool.DOODLE || tool == DrawTool.ERASER) {
            startShape();
            currentShape.path.reset();
            currentShape.path.moveTo(curX, curY);
            shapes.add(currentShape);
        } else if (tool == DrawTool.LINE || tool == DrawTool.OVAL || tool == DrawTool.TRIANGLE
                || tool == DrawTool.SQUARE || tool == DrawTool.PARALLELOGRAM
                || tool == DrawTool.TRAPEZOID || tool == DrawTool.RECTANGLE
                || tool == DrawTool.CIRCLE || tool == DrawTool.POLYGON) {
            // Drag shapes record only their start here and join the list on the first move, so a
            // tap alone adds nothing.
            startShape();
            currentShape.startX = curX;
            currentShape.startY = curY;
        } else if (tool == DrawTool.TRIANGLE_ARBITRARY) {
            // Starts a new triangle unless the current one has its first side finished (pointCount
            // 1); in that case this touch places the third point.
            if (currentShape == null || currentShape.shapeType != tool || currentShape.pointCount != 1) {
                startShape();
                currentShape.startX = curX;
                currentShape.startY = curY;
                return;
            }

            currentShape.thirdX = curX;
            currentShape.thirdY = curY;
            currentShape.pointCount = 2;
        }
    }

    /**
     * Must follow onTouchDown, because it extends the currentShape created there.
     */
    public void onTouchMove(final float x, final float y, final float focusX, final float focusY) {
        final float mScale = getScale();
        final float curX = (x / mScale) - (bounds.left / mScale) + (focusX / mScale);
        final float curY = (y / mScale) - (bounds.top / mScale) + (focusY / mScale);
        if (tool == DrawTool.DOODLE || tool == DrawTool.ERASER) {
            currentShape.path.lineTo(curX, curY);
        } else if (tool == DrawTool.LINE || tool == DrawTool.OVAL || tool == DrawTool.TRIANGLE
                || tool == DrawTool.SQUARE || tool == DrawTool.PARALLELOGRAM
                || tool == DrawTool.TRAPEZOID || tool == DrawTool.RECTANGLE
                || tool == DrawTool.CIRCLE || tool == DrawTool.POLYGON) {
            currentShape.endX = curX;
            currentShape.endY = curY;
            // Stops the shape from being added again on every later move.
            if (shapes.contains(currentShape)) {
                return;
            }
            shapes.add(currentShape);
        } else if (tool == DrawTool.TRIANGLE_ARBITRARY) {
            if (currentShape.pointCount != 2) {
                currentShape.endX = curX;
                currentShape.endY = curY;
                if (shapes.contains(currentShape)) {
                    return;
                }
                shapes.add(currentShape);
            } else {
                // Once the third point is placed, dragging moves that point.
                currentShape.thirdX = curX;
                currentShape.thirdY = curY;
            }
        }
    }

    public void zoom(final float scale, final float focalX, final float focalY) {
        if (scale == 1f) {
            return;
        }

        // Keeps the width at no less than a third of the bitmap's. With a 900 bitmap, bounds width
        // 400 and scale 0.5, 200 < 300, so s = 300/400 = 0.75. Only this lower limit is applied.
        float minW = this.bitmap.getWidth() / 3f;
        float currentW = bounds.width();
        float s = scale;
        if (currentW * s < minW) {
            s = minW / currentW;
        }

        // Scales about the focal point, so that point stays fixed on screen.
        matrix.setScale(s, s, focalX, focalY);
        matrix.mapRect(bounds);
        for (Sticker st : stickers) {
            // map the current frame.
            matrix.mapRect(st.getFrame());

            // the center point.
            float px = st.getX() + st.getPivotX();
            float py = st.getY() + st.getPivotY();

            // just zoom it
            st.setScale(s, false);
            // px and py come from the sticker's position, so this shift moves the sticker by the
            // offset of its mapped frame's center.
            st.setX(st.getX() + st.getFrame().centerX() - px);
            st.setY(st.getY() + st.getFrame().centerY() - py);
        }
    }

    public void selectSticker(final Sticker sticker) {
        if (activeSticker != sticker) {
            showSticker(sticker);
        }
    }

    /**
     * For an arbitrary triangle, closes the first side by moving pointCount from 0 to 1, so the
     * next touch places the third point.
     */
    public void finishShape() {
        if (tool == DrawTool.TRIANGLE_ARBITRARY) {
            if (currentShape != null && currentShape.pointCount == 0)
                currentShape.pointCount = 1;
        }
    }

    /**
     * Removes the newest shape, including a triangle still being built; does nothing on an empty
     * list.
     */
    public void undo() {
        if (!shapes.isEmpty()) {
            shapes.removeLast();
        }
    }

    /**
     * Stops tracking a sticker without calling remove on it, unlike clear.
     */
    public void forgetSticker(final Sticker sticker) {
        if (activeSticker == sticker) {
            activeSticker = null;
        }
        stickers.remove(sticker);
    }

    /**
     * Empties the shapes, calls remove on each listed sticker from last to first and then on the
     * active one, leaving no stickers tracked.
     */
    public void clear() {
        if (!shapes.isEmpty()) {
            shapes.clear();
        }

        if (!stickers.isEmpty()) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                stickers.get(i).remove();
            }
            stickers.clear();
        }

        if (activeSticker != null) {
            activeSticker.remove();
            activeSticker = null;
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Takes effect on the next touch down; a shape in progress keeps its own type.
     */
    public void setTool(DrawTool tool) {
        this.tool = tool;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    public void setPolygonSize(float polygonSize) {
        this.polygonSize = polygonSize;
    }
}
