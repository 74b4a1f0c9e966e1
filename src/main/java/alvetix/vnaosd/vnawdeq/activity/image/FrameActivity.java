/*
 * Runs a photo-frame editing screen that shows a picture and opens six tool screens on the current
 * version of it. It keeps the returned picture paths as an undo/redo history. Tool screens answer
 * through one shared result launcher: an edited picture path extends the history, while returned
 * frame parameters restyle the work board's mask, background, padding and frame overlay. When
 * onViewReady runs, the save area is rendered to a bitmap and stored on a background thread, and
 * then the save screen opens. Views are looked up once and kept in a map.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.adapter.edit.IconAdapter;
import alvetix.vnaosd.vnawdeq.entity.ParamsModel;
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions;
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import ppgjaj.youme.gongju.R;

public final class FrameActivity extends PsBaseActivity {

    /**
     * History of picture paths: index 0 is the original picture and mCurrentPosition indexes the
     * one on screen.
     */
    private final ArrayList<String> recordPaths = new ArrayList<>();
    /**
     * Frame settings now applied to the work board; the frame and spacing tools receive it so they
     * start from the current state, and applyParams compares returned values against it.
     */
    private ParamsModel params = new ParamsModel();
    private int mCurrentPosition;
    private IconAdapter adapter;
    private ActivityResultLauncher<Intent> turnLauncher;
    /**
     * Filled lazily by findCachedViewById; views that are not found are never stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_frame;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).post(() -> {
            // Posted so the loading state and capture start only after the queued UI work has run
            // on the main thread.
            showLoading();
            // Render and store the picture off the main thread, then open the save page
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                String picture = ImageSaver.saveBitmap(mContext,
                        ImageSaver.getViewBitmap((FrameLayout) findCachedViewById(ViewIds.saveArea)),
                        App.getInstance().getSavePath());
                // Hiding the loading state and launching the save screen touch the UI, so they
                // return to the main thread.
                runOnUiThread(() -> {
                    hideLoading();
                    getSaveLauncher().launch(PsSaveActivity.Companion.newIntent(mContext, picture));
                });
                return Unit.INSTANCE;
            });
        });
    }

    @Override
    protected void init() {
        // When checkPictureArg returns true, setup stops here, so no launchers, adapter or buttons
        // are set up.
        if (checkPictureArg()) {
            return;
        }
        registerSaveLauncher();
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).setTitle("照片边框");
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                .setOnClickListener(v -> showAd());

        // The original path becomes record 0; mCurrentPosition is still 0, which matches undo and
        // redo starting disabled.
        recordPaths.add(getPicture());
        loadBitmap(it -> {
            scheduleBitmapLayout(it);
            return Unit.INSTANCE;
        }, () -> {
            showErrorTip((QMUITopBarLayout) findCachedViewById(ViewIds.topBar), "图片错误");
            return Unit.INSTANCE;
        });
        // Icon order must match the cases in launchTool: frame first, then the five tools in
        // switch order.
        adapter = new IconAdapter(buildIconList());
        adapter.addChildClickViewIds(R.id.qib_item);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            launchTool(position);
        });
        ((RecyclerView) findCachedViewById(ViewIds.recyclerTool))
                .setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ((RecyclerView) findCachedViewById(ViewIds.recyclerTool)).setAdapter(adapter);
        adapter.addSpacing(20);
        // setupButtons also registers turnLauncher, which has to happen during setup, before the
        // activity is started, as the Activity Result API requires.
        setupButtons();
    }

    private ArrayList<Integer> buildIconList() {
        return CollectionsKt.arrayListOf(R.mipmap.ic_frame_btn01
                , R.mipmap.ic_space_btn01
                , R.mipmap.ic_space_btn02
                , R.mipmap.ic_space_btn03
                , R.mipmap.ic_space_btn04
                , R.mipmap.ic_space_btn05);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupButtons() {
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.undo)).setEnabled(false);
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.redo)).setEnabled(false);
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.undo)).setOnClickListener(v -> {
            // Pre-decrement: with three records at position 2, one undo gives 1 and undo stays
            // enabled; a second gives 0, which disables undo.
            if (--mCurrentPosition == 0) {
                ((QMUIAlphaImageButton) findCachedViewById(ViewIds.undo)).setEnabled(false);
            }
            ((QMUIAlphaImageButton) findCachedViewById(ViewIds.redo)).setEnabled(true);
            loadCurrentPreview();
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.redo)).setOnClickListener(v -> {
            // Pre-increment: with three records at position 1, redo gives 2, which equals size - 1
            // and disables redo.
            if (++mCurrentPosition == recordPaths.size() - 1) {
                ((QMUIAlphaImageButton) findCachedViewById(ViewIds.redo)).setEnabled(false);
            }
            ((QMUIAlphaImageButton) findCachedViewById(ViewIds.undo)).setEnabled(true);
            loadCurrentPreview();
        });
        // Show the original picture while the eye button is held down
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.imgEye)).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) findCachedViewById(ViewIds.imgBorder)).setVisibility(View.VISIBLE);
                ((ImageView) findCachedViewById(ViewIds.imgMain)).setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ImageView) findCachedViewById(ViewIds.imgBorder)).setVisibility(View.GONE);
                ((ImageView) findCachedViewById(ViewIds.imgMain)).setVisibility(View.VISIBLE);
            }
            // Returning false does not consume the event, so the button still handles its own
            // touch feedback.
            return false;
        });
        // RESULT_OK returns an edited picture, result code 1 returns updated frame params
        turnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // RESULT_OK is -1, so at most one of the two branches runs for a result.
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                // A missing intent or an empty path gives null or empty, which addRecord ignores.
                addRecord(intent == null ? null : intent.getStringExtra("Picture"));
            }
            if (result.getResultCode() == 1) {
                Intent intent = result.getData();
                applyParams(intent == null ? null : (ParamsModel) intent.getParcelableExtra("Model"));
            }
        });
    }

    private void loadCurrentPreview() {
        // The current drawable serves as the placeholder, so the previous image stays visible
        // until Glide finishes loading the selected record.
        Glide.with(mContext).load(recordPaths.get(mCurrentPosition)).apply(BitmapOptions.DEFAULT)
                .placeholder(((ImageView) findCachedViewById(ViewIds.imgMain)).getDrawable())
                .into((ImageView) findCachedViewById(ViewIds.imgMain));
    }

    private void scheduleBitmapLayout(Bitmap bitmap) {
        ((FrameLayout) findCachedViewById(ViewIds.workBoard)).post(() -> {
            ViewGroup.LayoutParams layoutParams = ((FrameLayout) findCachedViewById(ViewIds.workBoard)).getLayoutParams();
            // Posted so the board has a measured size. If the bitmap is 4000x3000 (ratio 1.33) and
            // the board is 1000x1000 (ratio 1.0), the width fits: 1000x750. A 3000x4000 bitmap
            // (ratio 0.75) fits the height instead: 750x1000.
            float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
            if (ratio > (float) ((FrameLayout) findCachedViewById(ViewIds.workBoard)).getWidth()
                    / (float) ((FrameLayout) findCachedViewById(ViewIds.workBoard)).getHeight()) {
                layoutParams.width = ((FrameLayout) findCachedViewById(ViewIds.workBoard)).getWidth();
                layoutParams.height = (int) (((FrameLayout) findCachedViewById(ViewIds.workBoard)).getWidth() / ratio);
            } else {
                layoutParams.width = (int) (ratio * (float) ((FrameLayout) findCachedViewById(ViewIds.workBoard)).getHeight());
                layoutParams.height = ((FrameLayout) findCachedViewById(ViewIds.workBoard)).getHeight();
            }
            ((FrameLayout) findCachedViewById(ViewIds.workBoard)).setLayoutParams(layoutParams);
            ((ImageView) findCachedViewById(ViewIds.imgBorder)).setImageBitmap(bitmap);
            ((ImageView) findCachedViewById(ViewIds.imgMain)).setImageBitmap(bitmap);
        });
    }

    private void launchTool(int position) {
        // Tools always edit the record on screen, so editing after an undo branches from that
        // record, and addRecord drops the later ones.
        String path = recordPaths.get(mCurrentPosition);
        ActivityResultLauncher<Intent> fun;
        Intent intent = null;
        switch (position) {
            case 0:
                fun = turnLauncher;
                intent = FramePhotoActivity.Companion.createIntent(mContext, path, params);
                break;
            case 1:
                fun = turnLauncher;
                intent = PsFilterActivity.Companion.newIntent(mContext, path);
                break;
            case 2:
                fun = turnLauncher;
                intent = SpaceCanvasActivity.Companion.newIntent(mContext, path, params);
                break;
            case 3:
                fun = turnLauncher;
                intent = PsBlurActivity.Companion.newIntent(mContext, path);
                break;
            case 4:
                fun = turnLauncher;
                intent = PsTxtActivity.Companion.newIntent(mContext, path);
                break;
            case 5:
                fun = turnLauncher;
                intent = PsStickerActivity.Companion.newIntent(mContext, path);
                break;
            default:
                // Any position outside 0..5 launches nothing.
                return;
        }
        fun.launch(intent);
    }

    /**
     * Only fields that differ from the stored params are copied and applied, so an unchanged
     * result does no view work.
     */
    private void applyParams(ParamsModel result) {
        if (result == null) {
            return;
        }
        if (params.getMaskColor() != result.getMaskColor()) {
            params.setMaskColor(result.getMaskColor());
            findCachedViewById(ViewIds.colorMask).setBackgroundColor(params.getMaskColor());
        }
        if (!java.util.Objects.equals(params.getBg(), result.getBg())) {
            params.setBg(result.getBg());
            // With no background image, the mask is fully opaque. With an image, the mask drops to
            // 0.3 alpha so it tints the background instead of hiding it.
            if (params.getBg() == null || params.getBg().length() == 0) {
                ((ImageView) findCachedViewById(ViewIds.imgBg)).setVisibility(View.GONE);
                findCachedViewById(ViewIds.colorMask).setAlpha(1f);
            } else {
                // Loads asynchronously; the background view is shown and the mask dimmed only once
                // the bitmap is ready.
                Glide.with(this).asBitmap().load(params.getBg())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                ((ImageView) findCachedViewById(ViewIds.imgBg)).setVisibility(View.VISIBLE);
                                ((ImageView) findCachedViewById(ViewIds.imgBg))
                                        .setImageBitmap(ImageSaver.createBackground(mContext, resource));
                                findCachedViewById(ViewIds.colorMask).setAlpha(0.3f);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            }
        }
        // paddingV and paddingH are copied only when the percentage changes; the same vertical and
        // horizontal values pad both opposite sides.
        if (params.getPaddingPercentage() != result.getPaddingPercentage()) {
            params.setPaddingPercentage(result.getPaddingPercentage());
            params.setPaddingV(result.getPaddingV());
            params.setPaddingH(result.getPaddingH());
            ((FrameLayout) findCachedViewById(ViewIds.workBoard)).setPadding(params.getPaddingH()
                    , params.getPaddingV()
                    , params.getPaddingH()
                    , params.getPaddingV());
        }
        // The frame resource is copied together with its position, so both change as a pair.
        if (params.getFramePosition() != result.getFramePosition()) {
            params.setFramePosition(result.getFramePosition());
            params.setFrame(result.getFrame());
            // A frame position of -1 hides the frame view.
            if (params.getFramePosition() != -1) {
                ((ImageView) findCachedViewById(ViewIds.imgFrame)).setVisibility(View.VISIBLE);
                ((ImageView) findCachedViewById(ViewIds.imgFrame)).setImageResource(params.getFrame());
            } else { ((ImageView) findCachedViewById(ViewIds.imgFrame)).setVisibility(View.GONE); }
        }
    }

    private void addRecord(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        // A new edit drops every record after the current position
        if (mCurrentPosition < recordPaths.size() - 1) {
            // Clearing the subList view removes those entries from recordPaths itself. With
            // records [a, b, c] at position 0, adding d gives [a, d] at position 1.
            List<String> removeList = recordPaths.subList(mCurrentPosition + 1, recordPaths.size());
            removeList.clear();
        }
        recordPaths.add(path);
        // The new record becomes current, so undo can step back to it and redo has nothing ahead.
        mCurrentPosition = recordPaths.size() - 1;

        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.undo)).setEnabled(true);
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.redo)).setEnabled(false);
        loadCurrentPreview();
    }

    /**
     * Returns null for an id that is not in the layout; such ids are looked up again on every call
     * because null is never cached.
     */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    /**
     * 跳转PsFrame页面
     */
    public static final class Launcher {

        /**
         * Private, so the single Companion instance is the only Launcher.
         */
        private Launcher() {
        }

        /**
         * A null context starts nothing. The path travels under the "Picture" key, the same key
         * used to read edited paths back from tool results.
         */
        public void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, FrameActivity.class
                        , new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }

    public static final Launcher Companion = new Launcher();
}
