// Stand-in for MagicShow's MagicImageView (a GL view in com.zero.magicshow, not served by any registry):
// an ImageView that previews the chosen filter and renders it on the pixels at the source size.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zero.magicshow.filter.FilterType;

public class MagicImageView extends ImageView {
    private Bitmap source;
    private Bitmap result;
    private FilterType filterType = FilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** No surface to order here (not a GL view). */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        result = null;
        super.setImageBitmap(bm);
    }

    public void setFilter(FilterType type) {
        filterType = type;
        result = null;
        setColorFilter(type.colorFilter());
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /** Renders the filtered picture at the source size (synchronous; may run on a worker thread). */
    public void render() {
        result = filterType.apply(source);
    }

    /** The picture rendered by render(), or the source before that. */
    public Bitmap getBitmap() {
        return result != null ? result : source;
    }
}
