// Replaces the unserved Doodle library's DoodleView (cn.hzw.doodle.DoodleView): shows a bitmap fit-centred, paints free-hand
// pen/eraser strokes into a copy of its pixels (the eraser restores the original), pans/zooms in edit mode, and saves.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import cn.hzw.doodle.core.IDoodle;

public class DoodleView extends View implements IDoodle {
    private final IDoodleListener listener;
    private final int w, h;
    private final int[] original, pixels;
    private final Bitmap shown;
    private final Matrix matrix = new Matrix();
    /** Pan and zoom of the user, in view coordinates. */
    private final Matrix user = new Matrix();
    private DoodleTouchDetector detector;
    private DoodlePen pen = DoodlePen.BRUSH;
    private int color = Color.BLACK;
    private float size = 10f;
    private boolean editMode, ready;
    /** Pixels the current stroke has painted, so overlapping dabs blend once. Null between strokes. */
    private boolean[] covered;
    private float lastX, lastY;
    private int strokes;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.listener = listener;
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        original = new int[w * h];
        bitmap.getPixels(original, 0, w, 0, 0, w, h);
        pixels = original.clone();
        shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        shown.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    /** HAND_WRITE is the only shape. */
    public void setShape(DoodleShape shape) {
    }

    /** Stroke width in bitmap pixels. */
    public void setSize(float size) {
        this.size = size;
    }

    public void setColor(DoodleColor color) {
        this.color = color.color;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public int getStrokeCount() {
        return strokes;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        this.detector = detector;
    }

    /** Hands the original plus every stroke, at the bitmap's resolution, to the listener. */
    public void save() {
        listener.onSaved(this, shown.copy(Bitmap.Config.ARGB_8888, true), null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!ready && width > 0 && height > 0) {
            ready = true;
            listener.onReady(this);
        }
    }

    private Matrix toView() {
        float s = Math.min(getWidth() / (float) w, getHeight() / (float) h);
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - w * s) / 2f, (getHeight() - h * s) / 2f);
        matrix.postConcat(user);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(shown, toView(), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector != null ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    void pan(float dx, float dy) {
        user.postTranslate(dx, dy);
        invalidate();
    }

    void zoom(float factor, float focusX, float focusY) {
        user.postScale(factor, factor, focusX, focusY);
        invalidate();
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        toView().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    void beginStroke(float x, float y) {
        covered = new boolean[w * h];
        float[] p = toBitmap(x, y);
        lastX = p[0];
        lastY = p[1];
    }

    void moveStroke(float x, float y) {
        float[] p = toBitmap(x, y);
        float r = Math.max(size / 2f, 0.5f);
        float step = Math.max(r / 2f, 0.5f);
        int n = Math.max(1, (int) Math.ceil(Math.hypot(p[0] - lastX, p[1] - lastY) / step));
        for (int i = 0; i <= n; i++) {
            dab(lastX + (p[0] - lastX) * i / n, lastY + (p[1] - lastY) * i / n, r);
        }
        int left = Math.max(0, (int) (Math.min(lastX, p[0]) - r - 1));
        int top = Math.max(0, (int) (Math.min(lastY, p[1]) - r - 1));
        int right = Math.min(w, (int) Math.ceil(Math.max(lastX, p[0]) + r + 1));
        int bottom = Math.min(h, (int) Math.ceil(Math.max(lastY, p[1]) + r + 1));
        if (right > left && bottom > top) {
            shown.setPixels(pixels, top * w + left, w, left, top, right - left, bottom - top);
        }
        lastX = p[0];
        lastY = p[1];
        invalidate();
    }

    void endStroke() {
        covered = null;
        strokes++;
    }

    /** Paints one round dab of radius r centred on (cx, cy), in bitmap pixels. */
    private void dab(float cx, float cy, float r) {
        int y0 = Math.max(0, (int) Math.floor(cy - r)), y1 = Math.min(h - 1, (int) Math.ceil(cy + r));
        int x0 = Math.max(0, (int) Math.floor(cx - r)), x1 = Math.min(w - 1, (int) Math.ceil(cx + r));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                int i = y * w + x;
                if (dx * dx + dy * dy <= r * r && !covered[i]) {
                    covered[i] = true;
                    pixels[i] = pen == DoodlePen.ERASER ? original[i] : over(color, pixels[i]);
                }
            }
        }
    }

    /** Source-over of two unpremultiplied ARGB colours. */
    private static int over(int src, int dst) {
        int sa = src >>> 24, da = dst >>> 24;
        if (sa == 255) {
            return src;
        }
        int oa = sa + da * (255 - sa) / 255;
        if (oa == 0) {
            return 0;
        }
        int out = oa << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = (((src >> shift) & 255) * sa + ((dst >> shift) & 255) * da * (255 - sa) / 255) / oa;
            out |= c << shift;
        }
        return out;
    }
}
