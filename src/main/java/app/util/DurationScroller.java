/*
 * Scroller whose scrolls always last the configured duration, 1500 ms by default; both startScroll
 * overloads ignore any duration a caller passes.
 */
package app.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration = 1500;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Applies only to scrolls started after this call.
     */
    public void setDuration(int time) {
        duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
