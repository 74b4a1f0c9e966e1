// Stand-in for MagicShow's sticker helpers (com.zero.magicshow.stickers, not served by any registry):
// add a picture or a text sticker to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

public final class d_2 {
    private d_2() {
    }

    /** Adds the drawable as a sticker in the middle of the view. */
    public static void a(StickerView view, int drawableRes) {
        view.addSticker(new c_2(ContextCompat.getDrawable(view.getContext(), drawableRes)));
    }

    /** Adds a text sticker with the given colour, typeface and size (px). */
    public static void b(StickerView view, String text, int color, Typeface typeface, int size) {
        view.addSticker(new e_2(text, color, typeface, size));
    }
}
