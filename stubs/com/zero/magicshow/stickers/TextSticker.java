// Stand-in for MagicShow's text sticker (com.zero.magicshow.stickers, not served by any registry).
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int textSize;

    public TextSticker(String text, int color, Typeface typeface, int size) {
        super(null);
        this.text = text;
        paint.setColor(color);
        paint.setTypeface(typeface);
        textSize = size;
        remeasure();
    }

    /** Text colour. */
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Text size in px; measures the text again. */
    public void setTextSize(int size) {
        textSize = size;
        remeasure();
    }

    /** Typeface; call remeasure() after. */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** Measures the text again after a change of size or typeface. */
    public void remeasure() {
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    int getWidth() {
        return Math.max(1, (int) Math.ceil(paint.measureText(text)));
    }

    @Override
    int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
