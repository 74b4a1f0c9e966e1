/*
 * Holds one figure's geometry and style and renders it on a canvas. The sketch model fills in the
 * start, end and third points while a touch goes on. draw then picks a path or canvas primitive by
 * shapeType. Each time, it applies this shape's own color, width and fill to the shared paint.
 */
package app.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class Shape {
    public DrawTool shapeType = DrawTool.DOODLE;
    public int color;
    public int sides;
    /**
     * Start is the drag's first point and end its current point, in bitmap coordinates; the third
     * point is read only for arbitrary triangles.
     */
    public float startX, startY, endX, endY, thirdX, thirdY, strokeWidth;
    /**
     * Freehand points for doodle and eraser strokes.
     */
    public Path path = new Path();
    public boolean filled = false;

    /**
     * Progress of an arbitrary triangle: 0 while its first side is dragged, 1 once that side is
     * finished, 2 after the third point is placed.
     */
    public int pointCount = 0;

    /**
     * Builds an isosceles triangle in the start-end box, with its apex at the middle of the top
     * edge and its base along endY; start (0,0) and end (100,60) give (50,0), (0,60), (100,60).
     */
    private Path trianglePath() {
        Path p = new Path();
        p.moveTo(startX + (endX - startX) / 2, startY);
        p.lineTo(startX, endY);
        p.lineTo(endX, endY);
        p.close();
        return p;
    }

    /**
     * Centers the circle on the start point, with the larger of the two drag distances as radius;
     * (10,10) to (40,20) gives radius 30.
     */
    public float[] getCircleParams() {
        float[] params = new float[3];
        params[0] = startX;
        params[1] = startY;
        params[2] = Math.max(Math.abs(endX - startX), Math.abs(endY - startY));
        return params;
    }

    /**
     * Shortens the top edge at its right end and the bottom edge at its left end, each by a third
     * of the width; (0,0) to (90,60) gives (0,0), (60,0), (90,60), (30,60).
     */
    public Path parallelogramPath() {
        float offset = Math.abs(endX - startX) / 3;
        Path p = new Path();
        p.moveTo(startX, startY);
        p.lineTo(endX - offset, startY);
        p.lineTo(endX, endY);
        p.lineTo(startX + offset, endY);
        p.close();
        return p;
    }

    /**
     * Builds a regular polygon centered on start, with the same radius rule as getCircleParams;
     * vertex offsets are rounded to whole pixels.
     */
    public Path polygonPath() {
        Path p = new Path();
        float radius = Math.max(Math.abs(endX - startX), Math.abs(endY - startY));
        float deltaAngle = 360f / sides;
        // An even side count puts the first vertex straight above the center; an odd count puts it
        // straight to the right, at (startX + radius, startY).
        float offsetAngle = sides % 2 == 0 ? 0 : 90f;

        // With sides 0 or less, the loop never runs and the path stays empty.
        for (int i = 0; i < sides; i++) {
            double rad = Math.toRadians(deltaAngle * i + offsetAngle);
            float dx = Math.round(radius * Math.sin(rad));
            float dy = Math.round(radius * Math.cos(rad));
            if (i == 0) {
                p.moveTo(startX + dx, startY - dy);
            } else {
                p.lineTo(startX + dx, startY - dy);
            }
        }
        p.close();
        return p;
    }

    public RectF getRect() {
        return new RectF(startX, startY, endX, endY);
    }

    /**
     * Builds a square anchored at start by stretching the shorter side by the difference, in the
     * drag's direction; end (100,40) gives bottom 40 + 60 = 100, and end (100,-40) gives -100.
     */
    public RectF getSquareRect() {
        final float dx = Math.abs(endX - startX);
        final float dy = Math.abs(endY - startY);
        final RectF rect = new RectF();
        rect.left = startX;
        rect.top = startY;
        if (dx > dy) {
            rect.right = endX;
            rect.bottom = endY > rect.top ? endY + (dx - dy) : endY - (dx - dy);
        } else {
            rect.right = endX > rect.left ? endX + (dy - dx) : endX - (dy - dx);
            rect.bottom = endY;
        }
        return rect;
    }

    /**
     * Keeps the parallelogram's top edge, but sets the bottom-left corner a third of the width
     * left of start; (0,0) to (90,60) gives (0,0), (60,0), (90,60), (-30,60).
     */
    public Path trapezoidPath() {
        float offset = Math.abs(endX - startX) / 3;
        Path p = new Path();
        p.moveTo(startX, startY);
        p.lineTo(endX - offset, startY);
        p.lineTo(endX, endY);
        p.lineTo(startX - offset, endY);
        p.close();
        return p;
    }

    /**
     * Joins start, end and the third point, in that order.
     */
    public Path arbitraryTrianglePath() {
        Path p = new Path();
        p.moveTo(startX, startY);
        p.lineTo(endX, endY);
        p.lineTo(thirdX, thirdY);
        p.close();
        return p;
    }

    /**
     * Sets color, width and fill on the shared paint first, so no setting from the previous shape
     * carries over. LOCK, NONE and the sticker types draw nothing.
     */
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(filled? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        switch (shapeType) {
            case ERASER:
            case DOODLE:
                // The eraser is a white freehand stroke painted over the white base bitmap.
                if (shapeType == DrawTool.ERASER) {
                    paint.setColor(Color.WHITE);
                }
                canvas.drawPath(path, paint);
                break;
            case LINE:
                canvas.drawLine(startX, startY, endX, endY, paint);
                break;
            case OVAL:
                canvas.drawOval(startX, startY, endX, endY, paint);
                break;
            case TRIANGLE:
                canvas.drawPath(trianglePath(), paint);
                break;
            case TRIANGLE_ARBITRARY:
                // Until the third point exists, only the first side is shown, as a line.
                if (pointCount != 2) {
                    canvas.drawLine(startX, startY, endX, endY, paint);
                } else {
                    canvas.drawPath(arbitraryTrianglePath(), paint);
                }
                break;
            case SQUARE:
                RectF squareRect = getSquareRect();
                canvas.drawRect(squareRect, paint);
                break;
            case PARALLELOGRAM:
                canvas.drawPath(parallelogramPath(), paint);
                break;
            case TRAPEZOID:
                canvas.drawPath(trapezoidPath(), paint);
                break;
            case RECTANGLE:
                RectF rect = getRect();
                canvas.drawRect(rect, paint);
                break;
            case CIRCLE:
                float[] params = getCircleParams();
                canvas.drawCircle(params[0], params[1], params[2], paint);
                break;
            case POLYGON:
                canvas.drawPath(polygonPath(), paint);
                break;
        }
    }
}
