package alvetix.vnaosd.vnawdeq.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callback that sets the received typeface on the captured TextView. A null typeface,
 * a null view or a view since bound to another path leaves the text unchanged.
 */
final class TypefaceApplier extends kotlin.jvm.internal.Lambda implements Function1 {

    final TextView textView;
    final String path;

    TypefaceApplier(TextView textView, String path) {
        super(1);
        this.textView = textView;
        this.path = path;
    }

    public final void applyTypeface(Typeface it) {
        if (it != null) {
            TextView view = textView;
            if (view != null && path.equals(view.getTag())) {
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
