/*
 * Drawing-tools screen with four fixed buttons and a three-column grid of templates from
 * DrawTemplates. Both kinds of tap only record a choice and call refresh(). loadData posts
 * launchSelectedTool to flFeed, which acts on selectedTool first, falls back to pendingDoodle, and
 * then clears both. Button 3 goes through the media picker, and a completed pick opens
 * DrawActivity with the picked path.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.activity.calligraphy.CalligraphySearchActivity;
import alvetix.vnaosd.vnawdeq.activity.draw.DoodleActivity;
import alvetix.vnaosd.vnawdeq.activity.draw.DrawActivity;
import alvetix.vnaosd.vnawdeq.activity.draw.SketchpadActivity;
import alvetix.vnaosd.vnawdeq.ad.AdFragment;
import alvetix.vnaosd.vnawdeq.adapter.DrawClickAdapter;
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration;

import draw.board.lib.model.DrawTemplates;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import ppgjaj.youme.gongju.R;

public class ToolFragment extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    private DrawClickAdapter adapter;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Set to 1 to 4 by the qib1 to qib4 buttons in onClick. -1 means no button is pending.
     */
    private int selectedTool = -1;
    /**
     * Passed as the picker request code when button 3 is handled.
     */
    private int pickerRequestCode = -1;
    /**
     * Grid position of a tapped template waiting to launch. -1 means none.
     */
    private int pendingDoodle = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tool;
    }

    @Override
    protected void initView() {
        loadAd(flFeed);
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Three columns, with 10 dp spacing both ways converted to pixels.
        rv.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 10)));
        adapter = new DrawClickAdapter(DrawTemplates.getTemplates());
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onToolItemClick(baseAdapter, view, position));
    }

    private void onToolItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        pendingDoodle = position;
        refresh();
    }

    @Override
    protected void loadData() {
        flFeed.post(this::launchSelectedTool);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach, before creation, so the launcher is ready when
        // launchSelectedTool calls launch().
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> onPickerResult(result));
    }

    /**
     * The request code is not checked, so every completed pick goes to DrawActivity with the
     * first path under "path".
     */
    private void onPickerResult(MediaPickerResult result) {
        if (result.isPicker()) {
            Intent intent = new Intent(getActivity(), DrawActivity.class);
            intent.putExtra("path", result.getFirstPath());
            startActivity(intent);
        }
    }

    private void launchSelectedTool() {
        // A pending button wins. If a button and a template were both recorded, only the button's
        // action runs, and the template position is still cleared below.
        if (selectedTool != -1) {
            switch (selectedTool) {
                case 3:
                    pickerLauncher.launch(new MediaPickerParameter().image().requestCode(pickerRequestCode));
                    break;
                case 1:
                    openActivity(SketchpadActivity.class);
                    break;
                case 2:
                    DrawActivity.Companion.start(mContext, "");
                    break;
                case 4:
                    CalligraphySearchActivity.Companion.start(mActivity, "书");
                    break;
            }
        } else if (pendingDoodle != -1) {
            // The template's grid position is handed to DoodleActivity as is.
            DoodleActivity.Companion.start(mContext, pendingDoodle);
        }
        // Both are reset on every run, so a later loadData with nothing new recorded starts
        // nothing.
        pendingDoodle = -1;
        selectedTool = -1;
    }

    @OnClick
    public void onClick(View view) {
        // Each of the four bound ids maps to its number. The actual launch happens later, in
        // launchSelectedTool.
        switch (view.getId()) {
            case R.id.qib2:
                selectedTool = 2;
                break;
            case R.id.qib1:
                selectedTool = 1;
                break;
            case R.id.qib3:
                selectedTool = 3;
                break;
            case R.id.qib4:
                selectedTool = 4;
                break;
        }
        refresh();
    }
}
