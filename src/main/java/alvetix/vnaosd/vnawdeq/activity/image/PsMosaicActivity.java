/*
 * Shows the picture named by the "Picture" intent extra in a mosaic editor and writes the edited
 * bitmap to the app's save path on a worker thread. The view is sized to the picture's aspect
 * ratio inside its frame. A seek bar sets the brush size, and undo and redo go to the MosaicView.
 * The "Flag" extra chooses the outcome of a save: either the saved path goes back to the caller as
 * the activity result, or PsSaveActivity opens with that path. The UI-thread code and the save
 * task share the flag field and the view cache.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MosaicView;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

import ppgjaj.youme.gongju.R;

public final class PsMosaicActivity extends PsBaseActivity {
    /**
     * Builds launches for this screen. start passes both "Picture" and "Flag", and does nothing
     * when the context is null.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, String picture, int flag) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsMosaicActivity.class, new Pair[]{TuplesKt.to("Picture", picture), TuplesKt.to("Flag", Integer.valueOf(flag))});
            }
        }

        /**
         * Only "Picture" is set, so init reads the flag as -1 and a save returns the path as the
         * activity result.
         */
        public final Intent newIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsMosaicActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

    public static final PsMosaicActivity.Launcher Companion = new PsMosaicActivity.Launcher();
    /**
     * Filled lazily by findView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * -1 means a save ends with setResult; any other value opens PsSaveActivity with the saved
     * path instead.
     */
    private int flag = -1;

    /**
     * With no strokes, the activity finishes without writing a file or setting a result. With
     * strokes, the bitmap is written off the UI thread.
     */
    private final void saveMosaic() {
        if (((MosaicView) findView(ViewIds.mosaicView)).hasStrokes()) {
            showLoading();
            // Saves the edited image off the UI thread, then returns it or opens the save screen.
            final class SaveTask extends Lambda implements Function0 {
                SaveTask() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    save();
                    return Unit.INSTANCE;
                }

                public final void save() {
                    // Runs on the worker thread and takes the bitmap from the view at the moment
                    // of saving.
                    final String picture = ImageSaver.saveBitmap(mContext, ((MosaicView) findView(ViewIds.mosaicView)).getImageBitmap(), App.getInstance().getSavePath());
                    // Hiding the loader, setting the result and finishing must run on the UI
                    // thread, after the file path is known.
                    runOnUiThread(() -> {
                        hideLoading();
                        if (flag == -1) {
                            setResult(Activity.RESULT_OK, createResultIntent(picture));
                        } else {
                            PsSaveActivity.Companion.start(mActivity, picture);
                        }
                        finish();
                    });
                }
            }
            // Starts a non-daemon thread at once, with no class loader, the default name and the
            // default priority.
            ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
        } else {
            finish();
        }
    }

    private final void showBitmap(final Bitmap bitmap) {
        ((FrameLayout) findView(ViewIds.frameLayout)).post(() -> {
            ViewGroup.LayoutParams params = ((MosaicView) findView(ViewIds.mosaicView)).getLayoutParams();
            // The picture is fitted inside the frame. For a 2000x1000 bitmap (ratio 2.0) in a
            // 1080x1500 frame (ratio 0.72), the width becomes 1080 and the height 540. For a
            // 1000x2000 bitmap (ratio 0.5), the width becomes 750 and the height 1500.
            float bitmapRatio = (bitmap.getWidth() * 1f) / bitmap.getHeight();
            if (bitmapRatio > (((FrameLayout) findView(ViewIds.frameLayout)).getWidth() * 1f) / ((FrameLayout) findView(ViewIds.frameLayout)).getHeight()) {
                params.width = ((FrameLayout) findView(ViewIds.frameLayout)).getWidth();
                params.height = (int) (((FrameLayout) findView(ViewIds.frameLayout)).getWidth() / bitmapRatio);
            } else {
                params.width = (int) (bitmapRatio * ((FrameLayout) findView(ViewIds.frameLayout)).getHeight());
                params.height = ((FrameLayout) findView(ViewIds.frameLayout)).getHeight();
            }
            ((MosaicView) findView(ViewIds.mosaicView)).setLayoutParams(params);
            ((MosaicView) findView(ViewIds.mosaicView)).setImageBitmap(bitmap);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mosaic;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        ((QMUITopBarLayout) findView(ViewIds.topBar)).post(() -> saveMosaic());
    }

    @Override
    protected void init() {
        // When checkPictureArg returns true, init stops before reading the flag or wiring any
        // views.
        if (checkPictureArg()) {
            return;
        }
        // Falls back to -1 when the launch carried no "Flag" extra.
        flag = getIntent().getIntExtra("Flag", -1);
        ((QMUITopBarLayout) findView(ViewIds.topBar)).setTitle("马赛克");
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> finish());
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> showAd());
        // The first callback receives the decoded bitmap. The second shows an error tip on the top
        // bar.
        loadBitmap(bitmap -> {
            showBitmap(bitmap);
            return Unit.INSTANCE;
        }, () -> {
            showErrorTip((QMUITopBarLayout) findView(ViewIds.topBar), "图片错误");
            return Unit.INSTANCE;
        });
        ((SeekBar) findView(ViewIds.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ((TextView) findView(ViewIds.sizeText)).setText(String.valueOf(i + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((MosaicView) findView(ViewIds.mosaicView)).setMosaicSize(((SeekBar) findView(ViewIds.seekBar)).getProgress() + 10f);
            }
        });
        ((QMUIAlphaImageButton) findView(ViewIds.undoButton)).setOnClickListener(view -> ((MosaicView) findView(ViewIds.mosaicView)).undo());
        ((QMUIAlphaImageButton) findView(ViewIds.redoButton)).setOnClickListener(view -> ((MosaicView) findView(ViewIds.mosaicView)).redo());
    }

    // Looks up a view by id, caching the result.
    public View findView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // Null lookups are not stored, so a missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }
}
