// Replaces com.zero.magicshow.widget.CountdownView (magicshow, unserved): shows the timer seconds and counts them down.
package com.zero.magicshow.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface Listener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The label: the timer's seconds, "" when off. */
    public void setSecond(String second) {
        setText(second);
    }

    /** Counts down from the given seconds, one a second, and calls the listener at 0. */
    public void start(int seconds) {
        if (seconds <= 0) {
            setText("");
            if (listener != null) listener.onFinish();
            return;
        }
        setText(String.valueOf(seconds));
        handler.postDelayed(() -> start(seconds - 1), 1000);
    }
}
