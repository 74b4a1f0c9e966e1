/*
 * Runs a picture-editing screen that keeps every edit step as a picture path in recordPaths, with
 * currentPosition marking the step on show. Each of eleven tool icons opens one editor activity on
 * the shown picture through the single turnLauncher. A successful result is added as a new step
 * and drops any steps that could still be redone. Undo and redo only move currentPosition and
 * reload the preview. Holding the compare button shows the original bitmap, and the save button
 * passes the shown step's path on. init must add the first path before any preview or editor uses
 * the list.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.adapter.edit.IconAdapter;
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;

/**
 * @Description: 图片编辑的主页面
 */
public final class PsActivity extends PsBaseActivity {
    /**
     * The only Launcher instance; callers use it to open this screen with a picture path.
     */
    public static final PsActivity.Launcher Companion = new PsActivity.Launcher();
    /**
     * Assigned only in setupListeners; openEditor uses it for every tool, so it stays null until
     * setupListeners has run.
     */
    private ActivityResultLauncher<Intent> turnLauncher;
    private IconAdapter psAdapter;
    /**
     * Index into recordPaths; it starts at 0, which matches the single picture that init adds
     * first.
     */
    private int currentPosition;
    /**
     * Views found by id, filled lazily by getCachedView so each id is looked up through
     * findViewById at most once after it is found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    // edit history: one picture path per step, currentPosition points at the shown one
    private final ArrayList<String> recordPaths = new ArrayList<>();

    /**
     * Both history buttons start disabled because the history holds one entry at start; the result
     * callback registered at the end is shared by all eleven editors.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final void setupListeners() {
        ((QMUIAlphaImageButton) this.getCachedView(ViewIds.undoButton)).setEnabled(false);
        ((QMUIAlphaImageButton) this.getCachedView(ViewIds.redoButton)).setEnabled(false);
        QMUIAlphaImageButton button = (QMUIAlphaImageButton) this.getCachedView(ViewIds.undoButton);
        final PsActivity activity = this;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View it) {
                // Nothing here checks the range; index 0 stays the floor only because undo is
                // disabled there. With three steps at index 2, undo goes to 1 and stays enabled,
                // and a second undo reaches 0 and disables it.
                int position = activity.currentPosition - 1;
                activity.currentPosition = position;
                if (position == 0) {
                    ((QMUIAlphaImageButton) activity.getCachedView(ViewIds.undoButton)).setEnabled(false);
                }

                ((QMUIAlphaImageButton) activity.getCachedView(ViewIds.redoButton)).setEnabled(true);
                activity.refreshPreview();
            }
        });
        button = (QMUIAlphaImageButton) this.getCachedView(ViewIds.redoButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View it) {
                // Mirror of undo: with three steps at index 1, redo reaches index 2, the last one,
                // and redo becomes disabled.
                int position = activity.currentPosition + 1;
                activity.currentPosition = position;
                if (position == activity.recordPaths.size() - 1) {
                    ((QMUIAlphaImageButton) activity.getCachedView(ViewIds.redoButton)).setEnabled(false);
                }

                ((QMUIAlphaImageButton) activity.getCachedView(ViewIds.undoButton)).setEnabled(true);
                activity.refreshPreview();
            }
        });
        // Both views are in the layout; this only switches which one is visible, so nothing is
        // reloaded.
        button = (QMUIAlphaImageButton) this.getCachedView(ViewIds.compareButton);
        // while pressed, show the original picture instead of the edited one
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the button's own press
                // handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((PhotoView) activity.getCachedView(ViewIds.photoView)).getAttacher().resetZoom();
                    // Zoom is reset first so the edited picture reappears unzoomed after release.
                    activity.getCachedView(ViewIds.originalImage).setVisibility(View.VISIBLE);
                    activity.getCachedView(ViewIds.photoView).setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.getCachedView(ViewIds.originalImage).setVisibility(View.GONE);
                    activity.getCachedView(ViewIds.photoView).setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
        // Each editor returns the path of its output under the "Picture" extra, and that path
        // becomes the next history step.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // Cancelled editors add no step.
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    String picture;
                    if (intent == null) {
                        picture = null;
                    } else {
                        picture = intent.getStringExtra("Picture");
                    }

                    // A missing intent, missing extra or empty string leaves the history and
                    // buttons unchanged.
                    if (picture != null && picture.length() != 0) {
                        // a new edit drops the steps that could still be redone
                        if (activity.currentPosition < activity.recordPaths.size() - 1) {
                            // Example: paths [a, b, c, d] at index 1 give the view subList(2, 4);
                            // clearing it leaves [a, b], and adding e below gives [a, b, e] at
                            // index 2.
                            ArrayList<String> paths = activity.recordPaths;
                            List<String> redoSteps = paths.subList(activity.currentPosition + 1, paths.size());
                            // Clearing the view removes only those positions, even where an
                            // earlier entry holds an equal path.
                            redoSteps.clear();
                        }

                        activity.recordPaths.add(picture);
                        // The new step is the last entry, so undo can go back and redo has nothing
                        // ahead.
                        activity.currentPosition = activity.recordPaths.size() - 1;
                        ((QMUIAlphaImageButton) activity.getCachedView(ViewIds.undoButton)).setEnabled(true);
                        ((QMUIAlphaImageButton) activity.getCachedView(ViewIds.redoButton)).setEnabled(false);
                        activity.refreshPreview();
                    }
                }

            }
        });
        this.turnLauncher = launcher;
    }

    /**
     * Glide loads the path at currentPosition into the PhotoView. The drawable already shown is
     * the placeholder, so the old picture stays visible until the new one is ready instead of
     * going blank.
     */
    private final void refreshPreview() {
        RequestBuilder<Drawable> request = Glide.with(this.mContext).load(this.recordPaths.get(this.currentPosition)).apply(BitmapOptions.DEFAULT);
        int photoViewId = ViewIds.photoView;
        request.placeholder(((PhotoView) this.getCachedView(photoViewId)).getDrawable()).into((PhotoView) this.getCachedView(photoViewId));
    }

    /**
     * Every editor gets the currently shown step, so after an undo the edit builds on that earlier
     * picture. Positions 0 to 10 each open one editor, and any other position returns without
     * launching anything.
     */
    private final void openEditor(int position) {
        String path = (String) this.recordPaths.get(this.currentPosition);
        ActivityResultLauncher<Intent> launcher;
        Intent intent;
        switch (position) {
            case 0:
                launcher = this.turnLauncher;
                intent = PsCropActivity.Companion.newIntent(this.mContext, path);
                break;
            case 1:
                launcher = this.turnLauncher;
                intent = PsRotateActivity.Companion.newIntent(this.mContext, path);
                break;
            case 2:
                launcher = this.turnLauncher;
                intent = PsFilterActivity.Companion.newIntent(this.mContext, path);
                break;
            case 3:
                launcher = this.turnLauncher;
                intent = PsLightActivity.Companion.newIntent(this.mContext, path);
                break;
            case 4:
                launcher = this.turnLauncher;
                intent = PsTxtActivity.Companion.newIntent(this.mContext, path);
                break;
            case 5:
                launcher = this.turnLauncher;
                intent = PsStickerActivity.Companion.newIntent(this.mContext, path);
                break;
            case 6:
                launcher = this.turnLauncher;
                intent = PsMosaicActivity.Companion.newIntent(this.mContext, path);
                break;
            case 7:
                launcher = this.turnLauncher;
                intent = PsGraffitiActivity.Companion.newIntent(this.mContext, path);
                break;
            case 8:
                launcher = this.turnLauncher;
                intent = PsAdjustActivity.Companion.newIntent(this.mContext, path);
                break;
            case 9:
                launcher = this.turnLauncher;
                intent = PsBlurActivity.Companion.newIntent(this.mContext, path);
                break;
            case 10:
                launcher = this.turnLauncher;
                intent = PsVignetteActivity.Companion.newIntent(this.mContext, path);
                break;
            default:
                return;
        }

        launcher.launch(intent);
    }

    /**
     * Eleven icons, the same count as the cases openEditor handles, listed in that order.
     */
    private final ArrayList<Integer> getToolIcons() {
        return kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{ppgjaj.youme.gongju.R.mipmap.ic_ps_btn01, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn02, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn03, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn04, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn05, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn06, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn07, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn08, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn09, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn10, ppgjaj.youme.gongju.R.mipmap.ic_ps_btn11});
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the top bar, both image views, the tool list and the history buttons
        // looked up through getCachedView.
        return ppgjaj.youme.gongju.R.layout.activity_ps;
    }

    @Override
    protected void init() {
        // The screen is set up only when checkPictureArg() returns false; otherwise init does
        // nothing more.
        if (!this.checkPictureArg()) {
            // Must come before the save click below, which calls getSaveLauncher().
            this.registerSaveLauncher();
            ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("图片美化");
            ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onBackPressed();
                }
            });
            ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addRightImageButton(ppgjaj.youme.gongju.R.mipmap.ic_ps_save, ppgjaj.youme.gongju.R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The currently shown step is saved, so after an undo the earlier picture goes
                    // to the save screen, not the latest edit.
                    getSaveLauncher().launch(PsSaveActivity.Companion.newIntent(mContext, recordPaths.get(currentPosition)));
                }
            });
            // This entry becomes index 0, the step that currentPosition already points at.
            this.recordPaths.add(this.getPicture());
            // On success the same bitmap goes to both views, so the original view keeps the
            // unedited picture for the compare button. On failure a tip anchored to the top bar is
            // shown instead.
            this.loadBitmap(bitmap -> {
                ((ImageView) this.getCachedView(ViewIds.originalImage)).setImageBitmap(bitmap);
                ((PhotoView) this.getCachedView(ViewIds.photoView)).setImageBitmap(bitmap);
                return Unit.INSTANCE;
            }, () -> {
                PsActivity.showMessage(this, (QMUITopBarLayout) this.getCachedView(ViewIds.topBar), "图片错误");
                return Unit.INSTANCE;
            });
            this.psAdapter = new IconAdapter(this.getToolIcons());
            this.psAdapter.addChildClickViewIds(ppgjaj.youme.gongju.R.id.qib_item);
            // Only taps on the qib_item child are reported, and the adapter position goes on to
            // openEditor.
            this.psAdapter.setOnItemChildClickListener((clickedAdapter, view, position) -> onPsItemClick(this, clickedAdapter, view, position));
            RecyclerView toolList = (RecyclerView) this.getCachedView(ViewIds.toolList);
            // Lays out the icons in a single horizontal row, not reversed.
            toolList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            toolList.setAdapter(this.psAdapter);
            this.psAdapter.addSpacing(20);
            // Runs last, after the history has its first entry; it also registers the result
            // launcher that openEditor needs.
            this.setupListeners();
        }
    }

    /**
     * On a cache miss the view is found by id and stored only if it is not null, so an id that is
     * absent from the layout is searched again on every call and returns null.
     */
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }

    /**
     * Both adapter and view are ignored; only the position chooses the tool.
     */
    private static void onPsItemClick(PsActivity activity, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        activity.openEditor(position);
    }

    /**
     * Static bridge so lambdas and listeners can show a tip through the activity's showTip.
     */
    public static final void showMessage(PsActivity activity, View anchor, String message) {
        activity.showTip(anchor, message);
    }

    public static final class Launcher {
        /**
         * A null context is ignored; otherwise PsActivity starts with the path under the "Picture"
         * extra, the key the editors also use when they return a result.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PsActivity.class, new kotlin.Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        /**
         * Private, so Companion is the only instance.
         */
        private Launcher() {
        }
    }
}
