/*
 * Shows a vertical list of data models, either the results of a search by title or a fixed slice
 * of all stored data, and opens a detail page when an item is tapped. init sets up the back
 * button, adapter and empty view, then starts loadDataAsync, which runs loadData on a worker
 * thread. loadData picks the mode from the "flag" extra, sets the top bar title, stores the list
 * in items and hands it to the adapter on the UI thread.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.adapter.SearchResultAdapter;
import alvetix.vnaosd.vnawdeq.data.DataRepository;
import alvetix.vnaosd.vnawdeq.entity.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ppgjaj.youme.gongju.R;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.rv)
    RecyclerView rv;

    private SearchResultAdapter adapter;
    private String title;
    /**
     * Comes from the "flag" extra, which defaults to -1 when absent, so a missing flag counts as a
     * search because only 0 selects the default list.
     */
    private int searchMode; //0:查看默认列表,其他:按标题搜索
    private List<DataModel> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }


    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener((view) -> onBackClick(view));
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        title = getIntent().getStringExtra("title");
        searchMode = getIntent().getIntExtra("flag", -1);

        adapter = new SearchResultAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((baseAdapter, view, i) -> onItemClick(baseAdapter, view, i));
        // Shown whenever the list passed in refreshAdapter has no items, including an empty search
        // result.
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
        DetailHtmlActivity.start(mContext, model, 0);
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
            // Title changes are posted to the UI thread because loadData runs on a pool thread.
            mActivity.runOnUiThread(() -> topBar.setTitle(title + "搜索结果"));
            list = DataRepository.searchData(title);
        } else { //查看默认列表
            mActivity.runOnUiThread(() -> topBar.setTitle(title));
            // subList(100, 150) keeps indices 100 to 149, which is 50 items, and needs at least
            // 150 entries in the full list.
            list = DataRepository.getAllData().subList(100, 150);
        }
        // Written on the worker thread and then read on the UI thread by refreshAdapter, which is
        // posted only after this write.
        this.items = list;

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
        // shutdown still lets the one submitted load run to the end but accepts no further tasks,
        // so the pool's threads stop afterwards.
        pool.shutdown();
    }
}
