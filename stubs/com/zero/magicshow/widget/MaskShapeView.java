// Replaces com.zero.magicshow.widget.MaskShapeView (unserved magicshow lib): an ImageView cut to a shape bitmap's alpha.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskShapeView extends AppCompatImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint picturePaint = new Paint();
    private final Matrix maskMatrix = new Matrix();
    private Bitmap maskShape;

    public MaskShapeView(Context context) {
        this(context, null);
    }

    public MaskShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /** null shows the whole picture. */
    public void setMaskShape(Bitmap shape) {
        maskShape = shape;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskShape == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The shape is fitted (centred, aspect kept) into the view; the picture is kept only where the shape is.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        maskMatrix.setRectToRect(new RectF(0, 0, maskShape.getWidth(), maskShape.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(maskShape, maskMatrix, maskPaint);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), picturePaint);
        super.onDraw(canvas);
        canvas.restoreToCount(layer);
    }
}
