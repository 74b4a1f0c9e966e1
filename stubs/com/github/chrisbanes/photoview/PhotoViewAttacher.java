// Stand-in for PhotoView's attacher (com.github.chrisbanes.photoview, not served by any registry): holds
// the zoom matrix of a PhotoView.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView view;
    private final Matrix zoom = new Matrix();
    private final Matrix fit = new Matrix();

    PhotoViewAttacher(ImageView view) {
        this.view = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /** Resets the zoom: the picture fits the view, centred. */
    public void resetZoom() {
        zoom.reset();
        Drawable d = view.getDrawable();
        fit.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && view.getWidth() > 0) {
            fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    void zoom(float factor, float fx, float fy) {
        zoom.postScale(factor, factor, fx, fy);
        apply();
    }

    void pan(float dx, float dy) {
        zoom.postTranslate(dx, dy);
        apply();
    }

    private void apply() {
        Matrix m = new Matrix(fit);
        m.postConcat(zoom);
        view.setImageMatrix(m);
    }
}
