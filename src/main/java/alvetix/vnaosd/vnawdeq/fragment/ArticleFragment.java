/*
 * Shows a three-column grid of articles from ArticleModel.getData(), with a feed ad container, and
 * opens the detail screen for a tapped article. A tap does not open anything right away: it stores
 * the article in selectedArticle and calls the inherited refresh(). The launch happens in
 * loadData, which posts openSelectedArticle to flFeed's queue. selectedArticle is the only state
 * that passes from the click to the launch.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import alvetix.vnaosd.vnawdeq.activity.DetailArticleActivity;
import alvetix.vnaosd.vnawdeq.ad.AdFragment;
import alvetix.vnaosd.vnawdeq.adapter.ArticleAdapter;
import alvetix.vnaosd.vnawdeq.decoration.GridSpacingItemDecoration;
import alvetix.vnaosd.vnawdeq.entity.ArticleModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import ppgjaj.youme.gongju.R;

public class ArticleFragment extends AdFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    private ArticleAdapter adapter;
    private ArticleModel selectedArticle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initView() {
        loadAd(flFeed);
        adapter = new ArticleAdapter();
        rv.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Spacing is converted from dp to pixels (15 dp and 11 dp). The span count of 3 matches
        // the GridLayoutManager columns set just above.
        rv.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 15), QMUIDisplayHelper.dp2px(mContext, 11)));
        rv.setAdapter(adapter);
        adapter.setList(ArticleModel.getData());

        adapter.setOnItemClickListener((baseAdapter, view, position) -> onArticleClick(baseAdapter, view, position));
    }

    private void onArticleClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // The item is only remembered here. loadData reads it later to decide what to open.
        selectedArticle = adapter.getItem(position);
        refresh();
    }

    @Override
    protected void loadData() {
        // Posting to flFeed runs the launch after the current message on the view's queue, not
        // inside this callback.
        flFeed.post(this::openSelectedArticle);
    }

    private void openSelectedArticle() {
        if (selectedArticle != null) {
            DetailArticleActivity.start(mContext, selectedArticle);
        }
        // The field is cleared even when it was already null, so a later loadData with no new tap
        // opens nothing.
        selectedArticle = null;
    }
}
