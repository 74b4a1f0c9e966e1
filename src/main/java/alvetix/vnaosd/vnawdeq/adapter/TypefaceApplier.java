package alvetix.vnaosd.vnawdeq.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import m.s;
import m.z.c.l_2;

/**
 * One-argument callback that sets the received typeface on the captured TextView. A null typeface
 * or a null view leaves the text unchanged.
 */
final class TypefaceApplier extends m.z.d.k_2 implements l_2 {

    final TextView textView;

    TypefaceApplier(TextView $receiver) {
        super(1);
        textView = $receiver;
    }

    public final void applyTypeface(Typeface it) {
        if (it != null) {
            TextView view = textView;
            if (view != null) {
                view.setTypeface(it);
            }
        }
    }

    @Override
    public Object invoke(Object typeface) {
        applyTypeface((Typeface) typeface);
        return s.a;
    }
}
