// Camera device stand-in for the magicshow camera engine (unserved; reached as MagicCameraView2.getCameraEngine2()): no camera,
// flash or focus hardware; it captures the view's plain frame with the chosen filter applied to its pixels.
package com.zero.magicshow.core.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zero.magicshow.core.widget.MagicCameraView2;

import com.zero.magicshow.filter.FilterType;

public class CameraEngine2 {
    public interface FocusCallback {
        void onFocused();
    }

    /** Width of a captured picture in pixels; the height follows the view's ratio. */
    public static final int PICTURE_WIDTH = 720;
    private final MagicCameraView2 view;
    private boolean back = true;
    private boolean flash;
    private FilterType filter = FilterType.NONE;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    public void setBack(boolean back) {
        this.back = back;
        flash = false;
    }

    public boolean isBack() {
        return back;
    }

    public void setFilter(FilterType filter) {
        this.filter = filter;
    }

    /** The plain frame this stand-in "sees", with the filter applied. */
    public Bitmap frame(int w, int h) {
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(back ? Color.rgb(70, 110, 160) : Color.rgb(160, 110, 70));
        return filter.apply(frame);
    }

    /** Takes a picture and hands it to the view's take-photo listener. */
    public void takePicture() {
        Bitmap picture = frame(PICTURE_WIDTH, Math.round(PICTURE_WIDTH * view.getRatio()));
        if (view.getTakePhotoListener() != null) view.getTakePhotoListener().onTakePhoto(picture);
    }

    /** Focus at a point of the view; the stand-in has no lens and reports focus after a short delay. */
    public void focus(int viewWidth, int viewHeight, float x, float y, FocusCallback callback) {
        view.postDelayed(callback::onFocused, 300);
    }

    /** Flash on/off; only the back camera has one. Returns the flash state. */
    public boolean setFlash(boolean on) {
        flash = on && back;
        return flash;
    }
}
