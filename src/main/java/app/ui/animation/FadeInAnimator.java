/*
 * Supplies list-item animations that fade a view from a chosen starting alpha to fully opaque over
 * 300 ms at constant speed. The no-argument constructor starts from fully transparent, and each
 * call builds a new animator for the given view.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * 透明度渐变动画
 */
public final class FadeInAnimator implements BaseAnimation {
    private final float startAlpha;

    public FadeInAnimator(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    /**
     * 默认参数构造
     */
    public FadeInAnimator() {
        this(0f);
    }

    @Override
    public Animator[] animators(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        return new Animator[]{animator};
    }
}
