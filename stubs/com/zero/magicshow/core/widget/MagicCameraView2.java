// Camera device stand-in for com.zero.magicshow.core.widget.MagicCameraView2 (GL camera preview, unserved): no camera is opened;
// it paints a plain frame (one colour for the back camera, another for the front) at the ratio, and its engine "captures" that frame.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.zero.magicshow.core.camera.CameraEngine2;

import com.zero.magicshow.filter.FilterType;

public class MagicCameraView2 extends SurfaceView {
    public interface InitFilterListener {
        void onInit();
    }

    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    private final CameraEngine2 engine = new CameraEngine2(this);
    private float ratio = 16f / 9f;
    private InitFilterListener initFilterListener;
    private TakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
        updatePreview();
    }

    /** Height over width. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setIsBackCamera(boolean back) {
        engine.setBack(back);
        updatePreview();
    }

    public void setInitFilterListener(InitFilterListener listener) {
        initFilterListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public TakePhotoListener getTakePhotoListener() {
        return takePhotoListener;
    }

    public void setFilter(FilterType type) {
        engine.setFilter(type);
        updatePreview();
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    /** Switches front/back; true when now on the front camera. */
    public boolean switchCamera() {
        engine.setBack(!engine.isBack());
        updatePreview();
        return !engine.isBack();
    }

    private void updatePreview() {
        setBackgroundColor(engine.frame(1, 1).getPixel(0, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (initFilterListener != null) initFilterListener.onInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        setMeasuredDimension(w, Math.round(w * ratio));
    }
}
