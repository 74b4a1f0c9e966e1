/*
 * Lists image-editing functions in a five-column grid and sends a tapped function either straight
 * to a screen or through the media picker to an editor. A tap stores its grid position in
 * pendingFunction and pendingRequestCode and calls refresh(). loadData then posts
 * launchPendingFunction to flFeed. Positions 7 and 9 open their activities directly. Every other
 * position launches the image picker with the position as request code, and onPickerResult maps
 * that code to the editor to start with the first picked path.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;

import alvetix.vnaosd.vnawdeq.activity.image.FrameActivity;
import alvetix.vnaosd.vnawdeq.activity.image.JigsawModelActivity;
import alvetix.vnaosd.vnawdeq.activity.image.MaskActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsAdjustActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsBlurActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsCompressActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsCropActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsFilterActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsGraffitiActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsMosaicActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsRotateActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsStickerActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsTxtActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsVignetteActivity;
import alvetix.vnaosd.vnawdeq.activity.image.SpaceActivity;
import alvetix.vnaosd.vnawdeq.ad.AdFragment;
import alvetix.vnaosd.vnawdeq.adapter.edit.FunctionAdapter;
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration;
import alvetix.vnaosd.vnawdeq.entity.FunctionModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import ppgjaj.youme.gongju.R;

public class ImageEditFragment extends AdFragment {

    @BindView(R.id.rv_fun)
    RecyclerView rvFun;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private FunctionAdapter adapter;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * -1 means no function is waiting to launch. Otherwise it holds the adapter position of the
     * last tap.
     */
    private int pendingFunction = -1;
    /**
     * Sent with the picker request and returned in MediaPickerResult. That is how onPickerResult
     * tells which editor to open.
     */
    private int pendingRequestCode = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_edit;
    }

    @Override
    protected void initView() {
        loadAd(flFeed);
        rvFun.setLayoutManager(new GridLayoutManager(mContext, 5));
        // Five columns, with 14 dp and 8 dp spacing converted to pixels to match the span count
        // above.
        rvFun.addItemDecoration(new GridSpacingItemDecoration(5, QMUIDisplayHelper.dp2px(mContext, 14), QMUIDisplayHelper.dp2px(mContext, 8)));
        adapter = new FunctionAdapter(FunctionModel.getImageType());
        rvFun.setAdapter(adapter);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> onFunctionClick(baseAdapter, view, position));
    }

    private void onFunctionClick(BaseQuickAdapter baseAdapter, View view, int position) {
        pendingFunction = position;
        // The position doubles as the request code. For example, tapping position 3 launches the
        // picker with code 3, and a completed pick starts PsTxtActivity.
        pendingRequestCode = position;
        refresh();
    }

    @Override
    protected void loadData() {
        flFeed.post(this::launchPendingFunction);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens in onAttach, before the fragment is created, because AndroidX only
        // allows result launchers to be registered that early.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> onPickerResult(result));
    }

    private void onPickerResult(MediaPickerResult result) {
        // Only a completed pick is handled. A cancelled picker leaves pendingFunction as it was.
        if (result.isPicker()) {
            // The returned code picks the editor. A code with no case, such as 15, starts nothing
            // but still clears pendingFunction below.
            switch (result.getRequestCode()) {
                // Code 1000 starts each listed editor in turn, all with the same first path.
                case 1000:
                    PsCropActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsRotateActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsFilterActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsTxtActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsMosaicActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsGraffitiActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsAdjustActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsBlurActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsVignetteActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    PsStickerActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    SpaceActivity.Companion.start(mContext, result.getFirstPath());
                    FrameActivity.Companion.start(mContext, result.getFirstPath());
                    MaskActivity.Companion.start(mContext, result.getFirstPath());
                    PsActivity.Companion.start(mActivity, result.getFirstPath());
                    break;
                case 9:
                    FrameActivity.Companion.start(mContext, result.getFirstPath());
                    break;
                case 8:
                    PsMosaicActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 7:
                    PsVignetteActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 6:
                    PsAdjustActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 5:
                    PsGraffitiActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 4:
                    PsStickerActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 3:
                    PsTxtActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 2:
                    PsFilterActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 1:
                    PsRotateActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 0:
                    PsCropActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 22:
                    PsRotateActivity.Companion.start(mActivity, result.getFirstPath(), 0);
                    break;
                case 20:
                    PsActivity.Companion.start(mActivity, result.getFirstPath());
                    break;
            }
            // Reset only inside the completed-pick branch.
            pendingFunction = -1;
        }
    }

    private void launchPendingFunction() {
        // -1 means no tap is pending, for example when loadData runs without a new tap.
        if (pendingFunction != -1) {
            switch (pendingFunction) {
                case 7:
                    openActivity(PsCompressActivity.class);
                    break;
                case 9:
                    openActivity(JigsawModelActivity.class);
                    break;
                default:
                    // Restricts the picker to images and tags the request with the stored code.
                    // The result arrives in onPickerResult.
                    pickerLauncher.launch(new MediaPickerParameter().image().requestCode(pendingRequestCode));
                    break;
            }
        }
        // Cleared after every run so the same tap is not replayed. pendingRequestCode is left
        // alone because the next tap sets it again.
        pendingFunction = -1;
    }
}
