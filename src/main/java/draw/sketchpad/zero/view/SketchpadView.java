/*
 * Hosts the drawing surface and the sticker child views, handing strokes, shapes, zoom and
 * rendering to a SketchpadModel. Touches are routed by mode: LOCK intercepts every touch before
 * children see it, NONE feeds the scale and gesture detectors for pinch zoom and scrolling, and
 * any other mode passes down, move and up events to the model to build a shape. Stickers are added
 * as children and registered with the model, and their select, copy, release and delete callbacks
 * keep model and view tree in step. onDraw and exportBitmap both draw the base, then the clipped
 * shapes and stickers, through the model.
 */
package draw.sketchpad.zero.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.doodle.SketchpadModel;
import app.doodle.DrawTool;
import app.doodle.TextStyle;
import app.doodle.core.board.sticker.Sticker;
import app.doodle.core.board.sticker.StickerControl;

/**
 * 涂鸦容器
 */
public class SketchpadView extends FrameLayout implements StickerControl.Listener,
        ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Owns the strokes, shapes, zoom and sticker list; each constructor makes a new one.
     */
    private final SketchpadModel model;


    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Updated from each event in NONE mode only; zooming happens only while exactly two pointers
     * are down.
     */
    private int pointerCount = 0;

    /**
     * Starts in LOCK, so children receive no touches until setMode is called.
     */
    private DrawTool mode = DrawTool.LOCK;

    public SketchpadView(@NonNull Context context) {
        super(context);
        this.model = new SketchpadModel();
        init(context);
    }

    public SketchpadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.model = new SketchpadModel();
        init(context);
    }

    public SketchpadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.model = new SketchpadModel();
        init(context);
    }

    private <S extends View & Sticker> void addStickerView(S stickerView,
            FrameLayout.LayoutParams params) {
        // Null is ignored. Otherwise the sticker is added to the layout, gets this view as its
        // listener, and then joins the model; the cast relies on the sticker also being a
        // StickerControl.
        if (stickerView != null) {
            addView(stickerView, params);
            ((StickerControl) stickerView).setListener(this);
            model.addSticker(stickerView);
        }
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, this);
        // FrameLayout skips onDraw by default; this turns drawing on so the model is painted.
        setWillNotDraw(false);
    }

    // 根据偏移距离移动
    private boolean scrollByDelta(float deltaX, float deltaY) {
        // Deltas are rounded to whole pixels, e.g. 2.6 becomes 3.
        return scrollIfChanged(getScrollX() + Math.round(deltaX), getScrollY() + Math.round(deltaY));
    }

    // 如果值发生变化才调用 scrollTo 移动
    private boolean scrollIfChanged(int x, int y) {
        // scrollTo runs only on a real change; the result tells the gesture detector whether the
        // scroll was used.
        boolean isChanged = getScrollX() != x || getScrollY() != y;
        if (isChanged) {
            scrollTo(x, y);
        }
        return isChanged;
    }

    @Override
    public <V extends View & Sticker> void onStickerReleased(V v) {
        // The sticker leaves the model and a redraw follows; its view stays in the layout.
        model.removeSticker(v);
        invalidate();
    }

    @Override
    public <V extends View & Sticker> boolean onStickerCopied(V v) {
        // Copies are placed 10 pixels right and down of the original with the same scale and
        // rotation. A text copy shares the original's TextStyle object, while an image copy gets
        // its own bitmap from getImageBitmap.
        StickerView oldView;
        StickerView newView;
        FrameLayout.LayoutParams params;
        if (v instanceof StickerTextView) {
            StickerTextView stickerTextView = (StickerTextView) v;
            oldView = stickerTextView;
            newView = new StickerTextView(getContext());
            ((StickerTextView) newView).setSketchpadText(stickerTextView.getSketchpadText());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            newView.setX(oldView.getX() + 10);
            newView.setY(oldView.getY() + 10);
            newView.setScale(oldView.getScale());
            // Only text stickers carry over the minimum size; an image copy takes it from its
            // bitmap in setImageBitmap.
            newView.setMinSize(oldView.getMinSize());
        } else if (v instanceof StickerImageView) {
            StickerImageView stickerImageView = (StickerImageView) v;
            oldView = stickerImageView;
            newView = new StickerImageView(getContext());
            ((StickerImageView) newView).setImageBitmap(stickerImageView.getImageBitmap());
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            newView.setX(oldView.getX() + 10);
            newView.setY(oldView.getY() + 10);
            newView.setScale(oldView.getScale());
        } else {
            // Other sticker types are not copied, but the callback still reports true.
            return true;
        }
        newView.setRotation(oldView.getRotation());
        addStickerView(newView, params);
        return true;
    }

    @Override
    public <V extends View & Sticker> void onStickerSelected(V v) {
        model.selectSticker(v);
        invalidate();
    }

    @Override
    public <V extends View & Sticker> boolean onStickerDeleted(V v) {
        // Forgets the sticker in the model, releases its control, then removes it from whatever
        // parent holds it.
        model.forgetSticker(v);
        ((StickerControl) v).release();
        ViewParent parent = v.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(v);
        }
        return true;
    }

    /**
     * 添加图片
     *
     * @param bitmap 位图
     */
    public void addImageSticker(Bitmap bitmap) {
        StickerImageView stickerImageView = new StickerImageView(getContext());
        stickerImageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // At zoom 1 or less the view scrolls back to the origin and the sticker is scaled to
        // match. Above 1 it is placed at the current scroll offset at normal size.
        float scale = model.getScale();

        if (scale <= 1) {
            // 缩放比例不大于 1 时回到原点，并按当前比例缩放贴图
            scrollIfChanged(0, 0);
            stickerImageView.setScale(scale);
        } else {
            stickerImageView.setX(getScrollX());
            stickerImageView.setY(getScrollY());
        }
        // The add is queued with post, so the sticker joins the layout and model only after this
        // call returns.
        post(new Runnable() {
            @Override
            public void run() {
                addStickerView(stickerImageView, params);
            }
        });
    }

    /**
     * 获取模式
     */
    public DrawTool getMode() {
        return mode;
    }

    /**
     * 添加文字
     */
    public void addTextSticker(TextStyle sketchpadText) {
        StickerTextView stickerTextView = new StickerTextView(getContext());
        stickerTextView.setSketchpadText(sketchpadText);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // Same placement rule as image stickers: reset and scale at zoom ≤ 1, otherwise place at
        // the scroll offset.
        float scale = model.getScale();

        if (scale <= 1) {
            // 缩放比例不大于 1 时回到原点，并按当前比例缩放贴图
            scrollIfChanged(0, 0);
            stickerTextView.setScale(scale);
        } else {
            stickerTextView.setX(getScrollX());
            stickerTextView.setY(getScrollY());
        }

        post(new Runnable() {
            @Override
            public void run() {
                addStickerView(stickerTextView, params);
            }
        });
    }

    /**
     * postInvalidate asks for the redraw without needing to be on the UI thread.
     */
    public void undo() {
        model.undo();
        postInvalidate();
    }

    public void clear() {
        model.clear();
        postInvalidate();
    }

    /**
     * 导出图片
     */
    public Bitmap exportBitmap() {
        // Drops the active selection first, then renders the model's bounds at zoom 1.
        model.removeActiveSticker();
        // Example: zoom 2 and bounds 100..500 × 0..400 map about the top-left corner to 100..300 ×
        // 0..200, giving a 200×200 bitmap. The canvas then moves that corner to (0, 0) and scales
        // by 0.5.
        float scale = 1f / model.getScale();
        RectF rect = new RectF(model.getBounds());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, rect.left, rect.top);
        matrix.mapRect(rect);

        Bitmap bitmap = Bitmap.createBitmap(Math.round(rect.width()), Math.round(rect.height()),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        canvas.scale(scale, scale, rect.left, rect.top);
        model.drawBase(canvas);
        // The clip uses the unmapped bounds because the canvas is already transformed into model
        // coordinates.
        canvas.clipRect(model.getBounds());
        model.drawShapes(canvas);
        model.drawStickers(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The model is given the current view size on every draw, before anything is painted.
        model.initCanvas(getWidth(), getHeight());
        model.drawBase(canvas);
        // 限制绘画的内容在这个矩形之内，也就是只显示需要显示的部份
        canvas.clipRect(model.getBounds());
        model.drawShapes(canvas);
        model.drawStickers(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true steals every touch from the stickers, so this view's onTouchEvent handles
        // them.
        if (mode == DrawTool.LOCK) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scroll is added to the focus point so the zoom centre is in content coordinates.
        if (pointerCount == 2) {
            model.zoom(detector.getScaleFactor(), getScrollX() + detector.getFocusX(),
                    getScrollY() + detector.getFocusY());
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false refuses the scale gesture unless two pointers are down.
        return pointerCount == 2;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 在空白处点击，都会移除选中的贴图块
        model.removeActiveSticker();
        // NONE 模式下只处理滚动和缩放手势
        if (mode == DrawTool.NONE) {
            pointerCount = event.getPointerCount();
            boolean ret = scaleDetector.onTouchEvent(event);
            // The non-short-circuit | makes sure the gesture detector sees every event whatever
            // the scale detector returned.
            return gestureDetector.onTouchEvent(event) | ret;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw touch points are passed with the scroll offset so the model can place them
                // in content coordinates.
                model.onTouchDown(event.getX(), event.getY(), getScrollX(), getScrollY());
                break;
            case MotionEvent.ACTION_MOVE:
                model.onTouchMove(event.getX(), event.getY(), getScrollX(), getScrollY());
                // 调用 postInvalidate 后 onDraw 会被触发重新绘制
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Ending the touch completes the shape being drawn.
                model.finishShape();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the touch stream coming to this view.
        return true;
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        model.setColor(color);
    }

    /**
     * 设置模式
     */
    public void setMode(DrawTool mode) {
        // The model's tool is also checked, so the two are brought back in line even when this
        // view's mode already matches.
        if (this.mode != mode || model.getTool() != mode) {
            // 切换模式时移除选中文字图片
            model.removeActiveSticker();
            this.mode = mode;
            model.setTool(mode);
        }
    }

    /**
     * 设置图形是否要填充
     */
    public void setPolygonFill(boolean isFill) {
        model.setFilled(isFill);
    }

    /**
     * 设置几边形
     */
    public void setPolygonN(int n) {
        model.setSides(n);
    }

    /**
     * 设置图形大小
     */
    public void setPolygonSize(float size) {
        model.setPolygonSize(size);
    }

    /**
     * 设置画笔大小
     */
    public void setSize(float size) {
        model.setStrokeWidth(size);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // 返回 true 以接收手势的后续事件
        @Override
        public boolean onDown(MotionEvent e) {
            // Without true on down, the detector never reports the scrolls that follow.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distance is the previous point minus the current one, so scrolling by it moves
            // the content with the finger.
            return scrollByDelta(distanceX, distanceY);
        }

    }
}
