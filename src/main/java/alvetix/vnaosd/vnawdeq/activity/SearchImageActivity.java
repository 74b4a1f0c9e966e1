/*
 * Shows images in a three-column grid, either search results for a title or a fixed slice of
 * results for a preset query, and opens a tapped image in a full-screen preview. init sets up the
 * grid, spacing, adapter and empty view, then loadDataAsync runs loadData on a worker thread.
 * loadData chooses the mode from the "flag" extra, sets the title, stores the list and posts the
 * adapter update to the UI thread.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import imagepreview.ImagePreview;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.adapter.SearchImageAdapter;
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration;
import alvetix.vnaosd.vnawdeq.data.DataRepository;
import alvetix.vnaosd.vnawdeq.entity.DataModel;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ppgjaj.youme.gongju.R;

public
class SearchImageActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.rv)
    RecyclerView rv;

    private SearchImageAdapter adapter;
    private String title;
    private int searchMode; //0:查看默认列表,其他:按标题搜索
    private List<DataModel> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Uses the same layout as the text search screen, which supplies the rv and topBar ids
        // bound here.
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener((view) -> onBackClick(view));
        rv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // The column count of 3 passed to the decoration matches the GridLayoutManager's span
        // count, and both 13dp gaps are converted to pixels for the screen density.
        rv.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dp2px(mActivity, 13), QMUIDisplayHelper.dp2px(mActivity, 13)));

        title = getIntent().getStringExtra("title");
        // A missing "flag" extra gives -1, which takes the search branch in loadData because only
        // 0 selects the default list.
        searchMode = getIntent().getIntExtra("flag", -1);

        adapter = new SearchImageAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((baseAdapter, view, i) -> onItemClick(baseAdapter, view, i));
        adapter.setEmptyView(R.layout.empty_layout);
        loadDataAsync();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 列表单击事件
     */
    private void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int i) {
        DataModel model = adapter.getItem(i);
        ImagePreview builder = ImagePreview.create();
        builder.setContext(mActivity);
        // The tapped model's content is used as the image source; the preview closes on a tap and
        // can also be cancelled.
        builder.setImage(model.content);
        builder.setCloseOnTap(true);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 在适配器上更新数据
     */
    private void refreshAdapter() {
        adapter.setList(items);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        List<DataModel> list = null;

        if (searchMode != 0) { //搜索
            mActivity.runOnUiThread(() -> topBar.setTitle(title + "搜索结果"));
            list = DataRepository.searchImages(title);
        } else { //查看默认列表
            mActivity.runOnUiThread(() -> topBar.setTitle(title));
            // Runs a search for a fixed query and keeps results 100 to 149, so that query must
            // return at least 150 images.
            list = DataRepository.searchImages("动漫").subList(100, 150);
        }
        this.items = list;

        // The adapter is only touched on the UI thread, after items has been replaced on the
        // worker thread.
        mActivity.runOnUiThread(() -> refreshAdapter());

    }

    /**
     * 异步加载数据
     */
    private void loadDataAsync() {
        //Java中创建一个线程池
        ExecutorService pool = Executors.newFixedThreadPool(3);
        //submit执行线程
        pool.submit(() -> loadData());
        // shutdown lets the single submitted load finish and then lets the pool's threads stop.
        pool.shutdown();
    }
}
