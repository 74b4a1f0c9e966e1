// Stand-in for MagicShow's sticker helpers (com.zero.magicshow.stickers, not served by any registry):
// add a picture or a text sticker to a StickerView.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

public final class StickerHelper {
    private StickerHelper() {
    }

    /** Adds the drawable as a sticker in the middle of the view. */
    public static void addImageSticker(StickerView view, int drawableRes) {
        view.addSticker(new Sticker(ContextCompat.getDrawable(view.getContext(), drawableRes)));
    }

    /** Adds a text sticker with the given colour, typeface and size (px). */
    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, int size) {
        view.addSticker(new TextSticker(text, color, typeface, size));
    }
}
