// Stand-in for MagicShow's filter-type enum (com.zero.magicshow, not served by any registry): each type
// is a real colour transform (ColorMatrix) on the pixels.
package com.zero.magicshow.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public enum FilterType {
    NONE(null),
    WARM(new float[]{1.1f, 0, 0, 0, 20, 0, 1f, 0, 0, 5, 0, 0, 0.85f, 0, -10, 0, 0, 0, 1, 0}),
    COOL(new float[]{0.85f, 0, 0, 0, -10, 0, 1f, 0, 0, 5, 0, 0, 1.1f, 0, 20, 0, 0, 0, 1, 0}),
    GRAY(new float[]{0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0}),
    SEPIA(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}),
    VIVID(new float[]{1.6f, -0.3f, -0.3f, 0, 0, -0.3f, 1.6f, -0.3f, 0, 0, -0.3f, -0.3f, 1.6f, 0, 0, 0, 0, 0, 1, 0}),
    FADE(new float[]{0.7f, 0, 0, 0, 60, 0, 0.7f, 0, 0, 60, 0, 0, 0.7f, 0, 60, 0, 0, 0, 1, 0}),
    INVERT(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});

    private final float[] matrix;

    FilterType(float[] matrix) {
        this.matrix = matrix;
    }

    /** The colour filter of this type (null for NONE), for live previews. */
    public ColorMatrixColorFilter colorFilter() {
        return matrix == null ? null : new ColorMatrixColorFilter(new ColorMatrix(matrix));
    }

    /** A new bitmap: src with this filter's matrix applied to every pixel (NONE gives a plain copy). */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        if (matrix != null) {
            float[] m = matrix;
            for (int i = 0; i < px.length; i++) {
                int c = px[i], r = Color.red(c), g = Color.green(c), bl = Color.blue(c), a = Color.alpha(c);
                px[i] = Color.argb(a, clamp(m[0] * r + m[1] * g + m[2] * bl + m[3] * a + m[4]),
                        clamp(m[5] * r + m[6] * g + m[7] * bl + m[8] * a + m[9]),
                        clamp(m[10] * r + m[11] * g + m[12] * bl + m[13] * a + m[14]));
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
