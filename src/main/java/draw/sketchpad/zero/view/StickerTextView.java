/*
 * A text sticker that shows a TextStyle's text, colour and typeface in a padded TextView sized 32.
 * The style object is stored and returned as is, so a copied sticker shares it with the original.
 */
package draw.sketchpad.zero.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.doodle.TextStyle;

public class StickerTextView extends StickerView {
    private TextView textView;
    private TextStyle sketchpadText;

    public StickerTextView(@NonNull Context context) {
        super(context);
    }

    public StickerTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        textView = new TextView(context);
        textView.setTextSize(32);
        textView.setTextColor(Color.BLACK);
        // Without font padding, the padding constants alone set the spacing around the text.
        textView.setIncludeFontPadding(false);
        textView.setPadding(HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING);
        return textView;
    }

    public TextStyle getSketchpadText() {
        return sketchpadText;
    }

    public void setSketchpadText(TextStyle sketchpadText) {
        this.sketchpadText = sketchpadText;
        // A null style is stored but leaves the old text on screen; a style set before the
        // TextView exists is stored but not applied.
        if (this.sketchpadText != null && textView != null) {
            textView.setText(sketchpadText.text);
            textView.setTextColor(sketchpadText.textColor);
            textView.setTypeface(sketchpadText.typeface);
        }
    }
}
