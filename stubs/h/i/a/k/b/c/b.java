// Stand-in for MagicShow's filter-type enum (com.zero.magicshow, not served by any registry): each type
// is a real colour transform (ColorMatrix) on the pixels.
package h.i.a.k.b.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public enum b {
    NONE(null),
    WARM(new float[]{1.1f, 0, 0, 0, 20, 0, 1f, 0, 0, 5, 0, 0, 0.85f, 0, -10, 0, 0, 0, 1, 0}),
    COOL(new float[]{0.85f, 0, 0, 0, -10, 0, 1f, 0, 0, 5, 0, 0, 1.1f, 0, 20, 0, 0, 0, 1, 0}),
    GRAY(new float[]{0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0}),
    SEPIA(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}),
    VIVID(new float[]{1.6f, -0.3f, -0.3f, 0, 0, -0.3f, 1.6f, -0.3f, 0, 0, -0.3f, -0.3f, 1.6f, 0, 0, 0, 0, 0, 1, 0}),
    FADE(new float[]{0.7f, 0, 0, 0, 60, 0, 0.7f, 0, 0, 60, 0, 0, 0.7f, 0, 60, 0, 0, 0, 1, 0}),
    INVERT(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});

    private final float[] matrix;

    b(float[] matrix) {
        this.matrix = matrix;
    }

    /** The colour filter of this type (null for NONE), for live previews. */
    public ColorMatrixColorFilter colorFilter() {
        return matrix == null ? null : new ColorMatrixColorFilter(new ColorMatrix(matrix));
    }

    /** A new bitmap: src with this filter applied (NONE gives a plain copy). */
    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter());
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
