/*
 * Lets the user mask a picture with a shape and keeps an undo/redo history of the image paths that
 * each editing tool returns. init wires the top bar, loads the starting picture into the preview,
 * and fills a horizontal tool list. Each position in that list opens a separate editor screen
 * through the single mTurnFun launcher. Results come back to onEditResult: a picture path becomes
 * a history entry via addRecord, and a ParamsModel updates mask colour, background and mask shape
 * through applyParams. mRecordPath and mCurrentPosition are shared by undo, redo, addRecord and
 * openTool, and loadCurrentRecord always shows the entry at mCurrentPosition. Saving draws
 * canvasLayout to a bitmap, writes it under the app's save path and hands the file to the save
 * screen.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MaskShapeView;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.adapter.edit.IconAdapter;
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions;
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver;
import alvetix.vnaosd.vnawdeq.entity.ParamsModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import ppgjaj.youme.gongju.R;

public final class MaskActivity extends PsBaseActivity {

    /**
     * Shared launcher used by other screens to open this one.
     */
    public static final Launcher Companion = new Launcher();
    /**
     * Filled lazily by findCachedView and never cleared here, so a cached view stays for the
     * activity's lifetime.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Ordered history of picture paths. Index 0 is the starting picture added in init, and each
     * accepted tool result is appended after the current entry.
     */
    private final ArrayList<String> mRecordPath = new ArrayList<>();

    /**
     * Index into mRecordPath of the entry being shown and handed to tools. It starts at 0, and the
     * undo and redo button states keep it inside the list.
     */
    private int mCurrentPosition;
    private IconAdapter mAdapter;
    /**
     * Assigned in bindListeners; openTool throws if it is still null when a tool is picked.
     */
    private ActivityResultLauncher<Intent> mTurnFun;
    /**
     * Last applied mask colour, background and mask shape. applyParams compares incoming models
     * against it field by field, and the mask-shape and canvas tools receive it.
     */
    private ParamsModel params = new ParamsModel();

    public static final class Launcher {

        private Launcher() {

        }

        /**
         * Does nothing when context is null. The picture path travels in the "Picture" extra.
         */
        public final void start(Context context, String picture) {
            Intrinsics.checkNotNullParameter(picture, "picture");
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, MaskActivity.class, new kotlin.Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mask;
    }

    @Override
    protected void onViewReady() {
        // Posting to the top bar defers startSave until the view hierarchy is attached, so
        // canvasLayout has been measured before it is drawn to a bitmap.
        super.onViewReady();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(() -> startSave(this));
    }

    // Saves the canvas on a background thread, then opens the save screen
    private static final void startSave(MaskActivity activity) {
        // The loading indicator shown here is hidden only in reloadBase, which runs once the file
        // is written and the save screen is about to open.
        activity.showLoading();
        // save does the disk work; the part that touches the UI goes back through runOnUiThread,
        // because hideLoading and launching a screen belong on the main thread.
        final class SaveAction extends Lambda implements kotlin.jvm.functions.Function0 {
            SaveAction() {
                super(0);
            }

            /**
             * Hides the loading indicator, then starts the save screen through getSaveLauncher
             * with the saved file path.
             */
            private static final void launchSaveActivity(MaskActivity activity, String picturePath) {
                MaskActivity.reloadBase(activity);
                ActivityResultLauncher<Intent> launcher = activity.getSaveLauncher();
                PsSaveActivity.Companion launchHelper = PsSaveActivity.Companion;
                Context context = MaskActivity.getActivityContext(activity);
                launcher.launch(launchHelper.newIntent(context, picturePath));
            }

            public final void save() {
                // Renders all of canvasLayout to one bitmap, including background, mask colour and
                // shaped image, then saves it under App's save path. The returned path is what the
                // save screen receives.
                String picturePath = ImageSaver.saveBitmap(MaskActivity.getActivityContext(activity), ImageSaver.getViewBitmap((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)), App.getInstance().getSavePath());
                activity.runOnUiThread(() -> launchSaveActivity(activity, picturePath));
            }

            @Override
            public Object invoke() {
                save();
                return Unit.INSTANCE;
            }
        }
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new SaveAction());
    }

    @Override
    protected void init() {
        // When checkPictureArg returns true, init stops here, so no history entry, listeners or
        // launchers exist for this screen.
        if (checkPictureArg()) {
            return;
        }
        // Launchers must be registered during init, because AndroidX only allows
        // registerForActivityResult before the activity reaches STARTED.
        registerSaveLauncher();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("图形遮罩");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(view2 -> onBackClick(this, view2));
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image).setOnClickListener(view2 -> onSaveClick(this, view2));
        // Seeds the history with the original picture, so mRecordPath is never empty after init
        // and index 0 is the lowest point undo can reach.
        mRecordPath.add(getPicture());
        final class BitmapCallback extends Lambda implements Function1 {
            BitmapCallback() {
                super(1);
            }

            /**
             * Forwards the decoded starting picture to showPreviewBitmap through setPreviewBitmap.
             */
            public final void onBitmap(Bitmap bitmap) {
                MaskActivity.setPreviewBitmap(MaskActivity.this, bitmap);
            }

            @Override
            public Object invoke(Object o) {
                onBitmap((Bitmap) o);
                return Unit.INSTANCE;
            }
        }

        final class ErrorCallback extends Lambda implements kotlin.jvm.functions.Function0 {
            ErrorCallback() {
                super(0);
            }

            /**
             * Shows the load-failure tip anchored to the top bar.
             */
            public final void onError() {
                MaskActivity activity = MaskActivity.this;
                MaskActivity.showError(activity, (QMUITopBarLayout) activity.findCachedView(ViewIds.topBar), "图片错误");
            }

            @Override
            public Object invoke() {
                onError();
                return Unit.INSTANCE;
            }
        }
        // The bitmap callback feeds the preview and the error callback shows the top-bar tip;
        // loadBitmap decides which one runs.
        loadBitmap(new BitmapCallback(), new ErrorCallback());

        // Icon positions 0 to 5 line up with the cases in openTool, so reordering getMaskIcons
        // changes which tool each icon opens.
        mAdapter = new IconAdapter(getMaskIcons());

        mAdapter.addChildClickViewIds(R.id.qib_item);
        mAdapter.setOnItemChildClickListener((item, view2, position) -> onMaskItemClick(this, item, view2, position));


        ((RecyclerView) findCachedView(ViewIds.recyclerTools)).setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ((RecyclerView) findCachedView(ViewIds.recyclerTools)).setAdapter(mAdapter);
        mAdapter.addSpacing(20);
        // bindListeners also registers mTurnFun, so it has to run inside init before any tool can
        // be opened.
        bindListeners();

    }

    // Looks up a view by id, caching the result
    public View findCachedView(int viewId) {
        // On a miss it falls back to findViewById and caches only non-null results. An absent id
        // returns null and is looked up again on every call, while callers cast the result
        // directly.
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View view2 = findViewById(viewId);
            if (view2 == null) {
                return null;
            }
            viewCache.put(Integer.valueOf(viewId), view2);
            return view2;
        }
        return view;
    }

    /**
     * Order matters: index 0 opens the mask shape tool and indexes 1 to 5 open the filter, canvas,
     * blur, text and sticker tools, as mapped in openTool.
     */
    private final ArrayList<Integer> getMaskIcons() {
        return kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{R.mipmap.ic_mask_btn01, R.mipmap.ic_space_btn01, R.mipmap.ic_space_btn02, R.mipmap.ic_space_btn03, R.mipmap.ic_space_btn04, R.mipmap.ic_space_btn05});
    }

    @SuppressLint("ClickableViewAccessibility")
    private final void bindListeners() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnUndo)).setEnabled(false);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnRedo)).setEnabled(false);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnUndo)).setOnClickListener(view -> onUndoClick(this, view));
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnRedo)).setOnClickListener(view -> onRedoClick(this, view));
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnCompare)).setOnTouchListener((view, event) -> onPreviewTouch(this, view, event));
        // This one launcher serves every tool in openTool, so all tool results arrive in
        // onEditResult.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onEditResult(this, result));
        this.mTurnFun = registerForActivityResult;
    }

    private static final void onBackClick(MaskActivity activity, View view) {
        activity.onBackPressed();
    }

    private static final void onSaveClick(MaskActivity activity, View view) {
        activity.showAd();
    }

    private static final void onMaskItemClick(MaskActivity activity, com.chad.library.adapter.base.BaseQuickAdapter item, View view, int position) {
        // Only the position matters; the item and view are not used.
        activity.openTool(position);

    }


    private static final void onUndoClick(MaskActivity activity, View view) {
        // Decrements first, then disables undo on reaching index 0, and enables redo since an
        // entry now follows. Example: three entries at index 2 go to index 1 with undo still
        // enabled; a second undo reaches 0 and disables it.
        if (--activity.mCurrentPosition == 0) {
            ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.btnUndo)).setEnabled(false);
        }
        ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.btnRedo)).setEnabled(true);
        activity.loadCurrentRecord();
    }

    private static final void onRedoClick(MaskActivity activity, View view) {
        // Mirrors undo: the index advances and redo is disabled on reaching the last entry.
        // Example: three entries, moving from index 1 to 2 turns redo off.
        if (++activity.mCurrentPosition == activity.mRecordPath.size() - 1) {
            ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.btnRedo)).setEnabled(false);
        }
        ((QMUIAlphaImageButton) activity.findCachedView(ViewIds.btnUndo)).setEnabled(true);
        activity.loadCurrentRecord();
    }

    // Shows the original image while the compare button is held down
    private static final boolean onPreviewTouch(MaskActivity activity, View view, MotionEvent event) {
        // ACTION_DOWN swaps the masked view for the original image and ACTION_UP swaps back. Other
        // actions, such as a cancel, leave the current state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) activity.findCachedView(ViewIds.imgOriginal)).setVisibility(View.VISIBLE);
            ((MaskShapeView) activity.findCachedView(ViewIds.maskShapeView)).setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) activity.findCachedView(ViewIds.imgOriginal)).setVisibility(View.GONE);
            ((MaskShapeView) activity.findCachedView(ViewIds.maskShapeView)).setVisibility(View.VISIBLE);
        }
        // Returning false leaves the touch unconsumed, so the button's own pressed handling still
        // runs.
        return false;
    }

    private static final void onEditResult(MaskActivity activity, ActivityResult result) {
        // RESULT_OK: the tool returned a new picture path under "Picture", which
        // becomes a history entry. addRecord ignores a missing or empty path.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            activity.addRecord(data == null ? null : data.getStringExtra("Picture"));
        }
        // Result code 1 carries a ParamsModel under "Model" instead of a picture; applyParams
        // ignores a null model.
        if (result.getResultCode() == 1 && result.getData() != null) {
            Intent data = result.getData();
            activity.applyParams(data != null ? (ParamsModel) data.getParcelableExtra("Model") : null);
        }

    }


    private final void loadCurrentRecord() {
        // Loads the history entry at mCurrentPosition into the mask shape view with the default
        // bitmap options. The view's current drawable is also passed to the request before
        // loading.
        RequestBuilder<Drawable> request = Glide.with(mContext).load(mRecordPath.get(mCurrentPosition)).apply(BitmapOptions.DEFAULT);
        request.placeholder(((MaskShapeView) findCachedView(ViewIds.maskShapeView)).getDrawable()).into((MaskShapeView) findCachedView(ViewIds.maskShapeView));
    }

    private final void  showPreviewBitmap(Bitmap bitmap){
        ((ImageView) findCachedView(ViewIds.imgOriginal)).setImageBitmap(bitmap);
        ((FrameLayout) findCachedView(ViewIds.canvasLayout)).post(() -> fitShapeViewToBitmap(this, bitmap));
    }

    private static final void fitShapeViewToBitmap(MaskActivity activity,Bitmap bitmap){
        ViewGroup.LayoutParams lp = ((MaskShapeView) activity.findCachedView(ViewIds.maskShapeView)).getLayoutParams();
        // A bitmap wider than the canvas fills the canvas width. Example: 2000x1000 (ratio 2.0) in
        // a 1080x1440 canvas (0.75) gives 1080x540.
        float widthHeightRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        if (widthHeightRatio > (float) ((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)).getWidth() / (float) ((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)).getHeight()) {
            lp.width = ((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)).getWidth();
            lp.height = (int) ((float) ((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)).getWidth() / widthHeightRatio);
        } else {
            // Otherwise the canvas height is filled. Example: 1000x2000 (ratio 0.5) in 1080x1440
            // gives 720x1440.
            lp.width = (int) (widthHeightRatio * (float) ((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)).getHeight());
            lp.height = ((FrameLayout) activity.findCachedView(ViewIds.canvasLayout)).getHeight();
        }
        ((MaskShapeView) activity.findCachedView(ViewIds.maskShapeView)).setLayoutParams(lp);
        ((MaskShapeView) activity.findCachedView(ViewIds.maskShapeView)).setImageBitmap(bitmap);
    }

    private final void openTool(int position) {
        // Every tool gets the entry currently shown, which after an undo is not the latest one;
        // only the mask shape and canvas tools also receive params.
        String picturePath = mRecordPath.get(mCurrentPosition);
        Intent intent = null;
        ActivityResultLauncher<Intent> mFunc = null;
        // Each case throws if mTurnFun was never registered. A position outside 0 to 5 leaves
        // mFunc null, so nothing launches.
        switch (position) {
            case 0:
                mFunc = mTurnFun;
                if (mFunc == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                    throw null;
                }
                intent = MaskShapeActivity.Companion.createIntent(mContext, picturePath, params);
                break;
            case 1:
                mFunc = mTurnFun;
                if (mFunc == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                    throw null;
                }
                intent = PsFilterActivity.Companion.newIntent(mContext, picturePath);
                break;
            case 2:
                mFunc = mTurnFun;
                if (mFunc == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                    throw null;
                }
                intent = SpaceCanvasActivity.Companion.newIntent(mContext, picturePath, params);
                break;
            case 3:
                mFunc = mTurnFun;
                if (mFunc == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                    throw null;
                }
                intent = PsBlurActivity.Companion.newIntent(mContext, picturePath);
                break;
            case 4:
                mFunc = mTurnFun;
                if (mFunc == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                    throw null;
                }
                intent = PsTxtActivity.Companion.newIntent(mContext, picturePath);
                break;
            case 5:
                mFunc = mTurnFun;
                if (mFunc == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                    throw null;
                }
                intent = PsStickerActivity.Companion.newIntent(mContext, picturePath);
                break;

        }
        if (mFunc != null) {
            mFunc.launch(intent);
        }
    }

    private final void applyParams(ParamsModel params){
        // Colour, background and mask shape are each applied only when they differ from the stored
        // params, so a repeated result with the same values leaves the views untouched.
        if (params == null){
            return;
        }
        if (this.params.getMaskColor() != params.getMaskColor()) {
            this.params.setMaskColor(params.getMaskColor());
            findCachedView(ViewIds.viewMaskColor).setBackgroundColor(this.params.getMaskColor());
        }
        if (!java.util.Objects.equals(this.params.getBg(), params.getBg())) {
            this.params.setBg(params.getBg());

            // A null or empty background hides the background image and makes the mask colour
            // layer fully opaque.
            if (this.params.getBg() == null || this.params.getBg().length() == 0){
                ((ImageView)findCachedView(ViewIds.imgBackground)).setVisibility(View.GONE);
                findCachedView(ViewIds.viewMaskColor).setAlpha(1f);
            }
            else {
                RequestBuilder<Bitmap> glideBuilder = Glide.with(this).asBitmap();
                glideBuilder.load(this.params.getBg());
                // Background loads arrive asynchronously. onLoadCleared does nothing, so the image
                // view keeps whatever bitmap it already had.
                glideBuilder.into(new CustomTarget<Bitmap>(){

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ((ImageView)MaskActivity.this.findCachedView(ViewIds.imgBackground)).setVisibility(View.VISIBLE);
                        ((ImageView)MaskActivity.this.findCachedView(ViewIds.imgBackground)).setImageBitmap(ImageSaver.createBackground(getActivityContext(MaskActivity.this), resource));

                        // Dims the mask colour layer to 30% so the background image shows through
                        // it.
                        findCachedView(ViewIds.viewMaskColor).setAlpha(0.3f);
                    }
                });
            }
        }

        // The mask resource is copied only when the position changes, so a new mask at the same
        // position is not applied.
        if (this.params.getMaskPosition() != params.getMaskPosition()){
            this.params.setMaskPosition(params.getMaskPosition());
            this.params.setMask(params.getMask());

            // Position -1 means no shape and clears the mask. Any other position decodes getMask
            // as a drawable resource id.
            if (this.params.getMaskPosition() != -1){
                ((MaskShapeView)findCachedView(ViewIds.maskShapeView)).setMaskShape(BitmapFactory.decodeResource(getResources(), this.params.getMask()));
            }
            else {
                ((MaskShapeView)findCachedView(ViewIds.maskShapeView)).setMaskShape(null);
            }
        }
    }



    // Adds a new history entry, dropping any redo entries after the current one
    private final void addRecord(String path) {
        // Null or empty paths are ignored, so the history and button states stay unchanged.
        if (path == null || path.length() == 0) {
            return;
        }
        // When an older entry is shown, the entries after it are removed before appending.
        // Example: four entries at index 1 drop indexes 2 and 3, and the new path lands at index
        // 2.
        if (this.mCurrentPosition < this.mRecordPath.size() - 1) {
            ArrayList<String> arrayList = this.mRecordPath;
            List<String> subList = arrayList.subList(this.mCurrentPosition + 1, arrayList.size());
            subList.clear();
        }
        this.mRecordPath.add(path);
        // The new entry becomes current, so undo is enabled and redo disabled because nothing
        // follows it.
        this.mCurrentPosition = this.mRecordPath.size() - 1;
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnUndo)).setEnabled(true);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.btnRedo)).setEnabled(false);
        loadCurrentRecord();
    }


    /**
     * This and the static helpers below let the nested callback classes and lambdas reach the
     * activity's context, loading, error and preview members.
     */
    public static final Context getActivityContext(MaskActivity activity){
        return activity.mContext;
    }

    public static final void reloadBase(MaskActivity activity){
        activity.hideLoading();
    }

    public static final void showError(MaskActivity activity, View view, String msg){
        activity.showErrorTip(view, msg);
    }

    public static final void setPreviewBitmap(MaskActivity activity, Bitmap bitmap){
        activity.showPreviewBitmap(bitmap);
    }

}
