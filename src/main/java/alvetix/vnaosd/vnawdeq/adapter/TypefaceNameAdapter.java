package alvetix.vnaosd.vnawdeq.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ppgjaj.youme.gongju.R;

/**
 * Items are font asset paths. Row 0 gets one fixed label and every other row gets a second label.
 */
public final class TypefaceNameAdapter extends BaseSelectAdapter<String, BaseViewHolder> {

    public TypefaceNameAdapter() {
        super(R.layout.draw_item_sketchpad_text_typeface);
        selectedPosition = 0;
    }

    /**
     * Holds fonts loaded from assets, keyed by path, so later binds of the same path reuse the
     * entry instead of reading the asset again. Worker threads write it while the main thread
     * reads it, so it is a concurrent map.
     */
    private final Map<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        final TextView view = holder.getViewOrNull(R.id.tv_item);
        final int index = getItemPosition(item);
        if (view != null) {
            view.setSelected(selectedPosition == index);
        }
        if (view != null) {
            view.setText(index == 0 ? "系统" : "字体");
            view.setTag(item);
        }
        // The applier captures this view, which may be null; in that case, or when the view has
        // since been bound to another item, the delivered typeface is ignored.
        loadTypeface(item, new TypefaceApplier(view, item));
    }

    /**
     * A cached typeface is delivered at once. Otherwise the path is checked against the literal
     * below and mapped to Typeface.DEFAULT, and any other path is read from the assets folder and
     * cached.
     */
    public final void loadTypeface(final String path,
                                   final Function1<? super Typeface, Unit> event) {
        final Typeface typeface = typefaceCache.get(path);
        if (typeface == null) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(path, "系统")) {
                event.invoke(Typeface.DEFAULT);
            } else {
                final class TypefaceLoadTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
                    TypefaceLoadTask() {
                        super(0);
                    }

                    @Override
                    public Object invoke() {
                        load();
                        return Unit.INSTANCE;
                    }

                    public final void load() {
                        // The cache is written before the post, so notifyResult reads the entry
                        // stored here.
                        typefaceCache.put(path, Typeface.createFromAsset(getContext(TypefaceNameAdapter.this).getAssets(), path));
                        final android.os.Handler handler = new Handler(Looper.getMainLooper());
                        // The callback touches views, so the result is posted to the main looper.
                        handler.post(() -> notifyResult(event, TypefaceNameAdapter.this, path));
                    }

                    private static final void notifyResult(final Function1 event, TypefaceNameAdapter adapter,
                                                           String path) {
                        event.invoke(adapter.typefaceCache.get(path));
                    }
                }
                // Loads the font from assets on a worker thread and reports it on the main thread.
                kotlin.concurrent.ThreadsKt.thread(true, false, null, null,
                        -1, new TypefaceLoadTask());
            }
        } else {
            event.invoke(typeface);
        }
    }

    /**
     * Static accessors that hand the context and the cache to code outside the instance.
     */
    public static final Context getContext(TypefaceNameAdapter adapter) {
        return adapter.getContext();
    }

    public static final Map getTypefaceCache(TypefaceNameAdapter adapter) {
        return adapter.typefaceCache;
    }
}
