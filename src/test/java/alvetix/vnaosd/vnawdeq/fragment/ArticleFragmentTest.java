/*
 * Checks the article tab: its grid has 3 columns and 5 entries, and tapping the third opens
 * DetailArticleActivity showing that entry's title, content and image from ArticleModel.getData.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import static alvetix.vnaosd.vnawdeq.ShellTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alvetix.vnaosd.vnawdeq.activity.DetailArticleActivity;
import alvetix.vnaosd.vnawdeq.entity.ArticleModel;
import ppgjaj.youme.gongju.R;

/**
 * Robolectric supplies the Android framework, so activities and views run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    @Test
    public void tapOpensDetailOfThatArticle() {
        ArticleFragment articles = HomeTabs.open(R.id.tab_article, ArticleFragment.class);
        RecyclerView rv = articles.requireView().findViewById(R.id.rv);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(5, rv.getAdapter().getItemCount());
        // Manual measure and layout create the rows; without them the view holder lookup returns
        // null.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        // Adapter position 2 must match ArticleModel.getData().get(2).
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        Intent next = shadowOf(articles.requireActivity()).getNextStartedActivity();
        // The detail screen is built from the captured intent, so it gets the extras the tap put
        // in.
        DetailArticleActivity detail = Robolectric.buildActivity(DetailArticleActivity.class, next).setup().get();
        ArticleModel expected = ArticleModel.getData().get(2);
        assertEquals(expected.title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals(expected.content, ((TextView) detail.findViewById(R.id.des)).getText().toString());
        // Also pins the third article's text to a fixed opening, not just to whatever getData
        // returns.
        assertTrue(expected.content.startsWith("楷书是学习书法的基础"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img).getVisibility());
    }
}
