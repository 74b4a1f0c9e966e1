/*
 * Lets the user rotate, flip and reset the picture named by the "Picture" intent extra, then
 * writes the current bitmap on a worker thread. The loaded bitmap stays in originalBitmap. Each
 * edit replaces the bitmap field with a transformed copy and shows it in the PhotoView, so edits
 * pile up in the order they are tapped. After a save, a -1 flag returns the path as the activity
 * result, and any other flag opens PsSaveActivity.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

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

public final class PsRotateActivity extends PsBaseActivity {
    /**
     * start passes "Picture" and "Flag" and ignores a null context. newIntent sets only "Picture",
     * so the flag stays -1.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, String picture, int flag) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsRotateActivity.class, new Pair[]{TuplesKt.to("Picture", picture), TuplesKt.to("Flag", Integer.valueOf(flag))});
            }
        }

        public final Intent newIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsRotateActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

    public static final PsRotateActivity.Launcher Companion = new PsRotateActivity.Launcher();
    /**
     * The current edited image. Every edit and reset replaces it, and saveRotated writes it.
     */
    private Bitmap bitmap;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private int flag = -1;
    /**
     * The bitmap as loaded, which reset returns to.
     */
    private Bitmap originalBitmap;

    /**
     * Always writes a file, even when no edit was made.
     */
    private final void saveRotated() {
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
                // Reads the bitmap field on the worker thread, so it writes whatever edit was
                // current when the thread ran.
                final String picture = ImageSaver.saveBitmap(mContext, bitmap, App.getInstance().getSavePath());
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
        // Starts a non-daemon thread at once, with the default name and priority.
        ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
    }

    /**
     * Scaling x by -1 mirrors left to right, so a pixel at column 0 lands at column w-1. The
     * result keeps the w x h size and is a new bitmap.
     */
    private final Bitmap flipHorizontal(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return newBitmap;
    }

    /**
     * Scaling y by -1 mirrors top to bottom, so row 0 moves to row h-1. The size stays the same.
     */
    private final Bitmap flipVertical(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1f, -1f);
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return newBitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_rotate;
    }

    @Override
    protected void init() {
        if (checkPictureArg()) {
            return;
        }
        // Falls back to -1 when no "Flag" extra was passed.
        flag = getIntent().getIntExtra("Flag", -1);
        ((QMUITopBarLayout) findView(ViewIds.topBar)).setTitle("旋转");
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(view -> finish());
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(view -> saveRotated());
        loadBitmap(bitmap -> {
            originalBitmap = bitmap;
            // The displayed bitmap starts from the loaded one. Later edits reassign the field
            // rather than changing originalBitmap.
            this.bitmap = Bitmap.createBitmap(originalBitmap);
            ((PhotoView) findView(ViewIds.photoView)).setImageBitmap(this.bitmap);
            return Unit.INSTANCE;
        }, () -> {
            showErrorTip((QMUITopBarLayout) findView(ViewIds.topBar), "图片错误");
            return Unit.INSTANCE;
        });
        ((QMUIAlphaImageButton) findView(ViewIds.resetButton)).setOnClickListener(view -> {
            // Assigns the same object rather than a copy. A flip then builds a new bitmap from it.
            bitmap = originalBitmap;
            ((PhotoView) findView(ViewIds.photoView)).setImageBitmap(bitmap);
        });
        ((QMUIAlphaImageButton) findView(ViewIds.rotateLeftButton)).setOnClickListener(view -> {
            // Rotates the current image by -90 each tap, building on earlier edits.
            bitmap = ImageSaver.rotateBitmap(bitmap, -90);
            ((PhotoView) findView(ViewIds.photoView)).setImageBitmap(bitmap);
        });
        ((QMUIAlphaImageButton) findView(ViewIds.flipHorizontalButton)).setOnClickListener(view -> {
            bitmap = flipHorizontal(bitmap);
            ((PhotoView) findView(ViewIds.photoView)).setImageBitmap(bitmap);
        });
        ((QMUIAlphaImageButton) findView(ViewIds.flipVerticalButton)).setOnClickListener(view -> {
            bitmap = flipVertical(bitmap);
            ((PhotoView) findView(ViewIds.photoView)).setImageBitmap(bitmap);
        });
    }

    // Looks up a view by id, caching the result.
    public View findView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // Only non-null views are cached, so a missing id is looked up again on each call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }
}
