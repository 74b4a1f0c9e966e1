package app.doodle;

import android.graphics.Typeface;

/**
 * Plain mutable holder; the constructor stores its arguments without checks.
 */
public class TextStyle {
    public String text;
    public int textSize;
    public Typeface typeface;

    public TextStyle(String text, int textSize, Typeface typeface) {
        this.text = text;
        this.textSize = textSize;
        this.typeface = typeface;

    }
}
