/*
 * An image sticker: the content is an ImageView stretched to fill a FrameLayout inside a margin.
 * setImageBitmap shows the bitmap and sets the sticker's minimum size so its longer side is at
 * most 300 with the aspect ratio kept. getImageBitmap hands out a copy, leaving the held bitmap
 * owned by this view.
 */
package draw.sketchpad.zero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StickerImageView extends StickerView {
    private ImageView imageView;
    private Bitmap bitmap;

    public StickerImageView(@NonNull Context context) {
        super(context);
    }

    public StickerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The vertical padding value is used as the margin on all four sides.
        params.setMargins(VERTICAL_PADDING, VERTICAL_PADDING, VERTICAL_PADDING, VERTICAL_PADDING);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);

        frameLayout.addView(imageView);
        return frameLayout;
    }

    public Bitmap getImageBitmap() {
        // A copy is returned, so the caller's bitmap survives if this one is later replaced and
        // recycled.
        return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps, or a call before the content view exists, leave the current
        // image unchanged.
        if (bitmap == null || bitmap.isRecycled() || imageView == null) {
            return;
        }

        // This view owns its bitmap and recycles the previous one unless it is set again. Callers
        // must not use a bitmap after replacing it.
        if (this.bitmap != null && this.bitmap != bitmap && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }

        this.bitmap = bitmap;
        imageView.setImageBitmap(this.bitmap);

        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();

        // Examples: 600×400 gives 300×200, 200×800 gives 75×300; a 500×500 square takes the else
        // branch and gives 300×300.
        if (width > height) {
            if (width > 300) {
                setMinSize(new Size(300, (int) (height * (300 / (float) width))));
            } else {
                setMinSize(new Size(width, height));
            }
        } else {
            if (height > 300) {
                setMinSize(new Size((int) (width * (300 / (float) height)), 300));
            } else {
                setMinSize(new Size(width, height));
            }
        }
    }
}
