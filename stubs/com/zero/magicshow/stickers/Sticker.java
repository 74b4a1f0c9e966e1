// Stand-in for MagicShow's sticker base class (com.zero.magicshow.stickers, not served by any registry):
// a picture placed on a StickerView by a matrix (move, scale).
package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Sticker {
    final Matrix matrix = new Matrix();
    private final Drawable drawable;

    public Sticker(Drawable drawable) {
        this.drawable = drawable;
    }

    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** Draws the sticker's content at (0,0)-(width,height); the view applies the matrix. */
    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    void draw(Canvas canvas) {
        if (drawable instanceof BitmapDrawable) {
            // only moved and scaled: the scaled pixels go straight to the sticker's place
            RectF r = bounds();
            canvas.drawBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), Math.max(1, Math.round(r.width())),
                    Math.max(1, Math.round(r.height())), true), r.left, r.top, null);
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The sticker's bounds in view coordinates. */
    RectF bounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }
}
