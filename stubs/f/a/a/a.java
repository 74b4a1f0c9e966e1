// Replaces the unserved image-preview builder f.a.a.a: opens a full-screen view of one image.
package f.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class a {
    private Context context;
    private String image;
    private boolean closeOnTap;
    private boolean cancelable;

    public static a m() {
        return new a();
    }

    public a K(Context context) {
        this.context = context;
        return this;
    }

    public a L(String image) {
        this.image = image;
        return this;
    }

    /** Tapping the image closes the preview. */
    public a M(boolean closeOnTap) {
        this.closeOnTap = closeOnTap;
        return this;
    }

    /** The back key closes the preview. */
    public a N(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Shows the image full screen on black. */
    public void O() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(context);
        view.setBackgroundColor(Color.BLACK);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (closeOnTap) view.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(cancelable);
        dialog.setContentView(view);
        Glide.with(context).load(image).into(view);
        dialog.show();
    }
}
