// Stand-in for MagicShow's SpecialEffectsView (com.zero.magicshow.widget, not served by any registry): an
// overlay picture stretched over the photo, with adjustable opacity.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpecialEffectsView extends ImageView {
    public SpecialEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** After a new picture: stretch it over the whole view. */
    public void stretchToView() {
        setScaleType(ScaleType.FIT_XY);
        setImageMatrix(null);
    }
}
