package alvetix.vnaosd.vnawdeq.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callback that sets the received typeface on the captured TextView. A null typeface
 * or a null view leaves the text unchanged.
 */
final class TypefaceApplier extends kotlin.jvm.internal.Lambda implements Function1 {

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
        return Unit.INSTANCE;
    }
}
