/*
 * Plain holder grouping a string with the color and typeface to draw it in.
 */
package app.doodle;

import android.graphics.Typeface;

public class TextStyle {
    public String text;
    public int textColor;
    public Typeface typeface;

    public TextStyle(String text, int textColor, Typeface typeface) {
        this.text = text;
        this.textColor = textColor;
        this.typeface = typeface;

    }
}
