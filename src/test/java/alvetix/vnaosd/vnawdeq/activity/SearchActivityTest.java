/*
 * Robolectric tests for SearchActivity. open starts it with a title and a flag extra and runs the
 * main looper until the results arrive. One test checks a keyword search and the detail screen
 * opened from one result. The other checks that flag 0 shows a fixed part of DataRepository.
 */
package alvetix.vnaosd.vnawdeq.activity;

import static alvetix.vnaosd.vnawdeq.ShellTests.idle;
import static alvetix.vnaosd.vnawdeq.ShellTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import alvetix.vnaosd.vnawdeq.adapter.SearchResultAdapter;
import alvetix.vnaosd.vnawdeq.data.DataRepository;
import alvetix.vnaosd.vnawdeq.entity.DataModel;
import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity open(String title, int flag, int expected) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("title", title).putExtra("flag", flag);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Waits for both the item count and the data list. If they do not settle within
        // waitUntil's 10 s, the assertions that follow report the mismatch.
        waitUntil(() -> rv.getAdapter().getItemCount() == expected && !((SearchResultAdapter) rv.getAdapter()).getData().isEmpty());
        return activity;
    }

    private static String title(SearchActivity activity) {
        return ((QMUITopBarLayout) activity.findViewById(R.id.topBar)).getTopBar().getTitleView().getText().toString();
    }

    @Test
    public void queryFindsMatchingItemsAndTapOpensHtmlDetail() throws InterruptedException {
        SearchActivity activity = open("握笔姿势", -1, 5);
        // A keyword search gets a suffix on its title. With flag 0 the title is shown unchanged.
        assertEquals("握笔姿势搜索结果", title(activity));
        RecyclerView rv = activity.findViewById(R.id.rv);
        List<DataModel> data = ((SearchResultAdapter) rv.getAdapter()).getData();
        assertEquals(5, data.size());
        for (DataModel m : data) assertTrue(m.title, m.title.contains("握笔姿势"));

        // RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would return null.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // Robolectric only records the started Intent, so the detail activity is built from it by
        // hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        DetailHtmlActivity detail = Robolectric.buildActivity(DetailHtmlActivity.class, next).setup().get();
        assertEquals(data.get(2).title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        String body = ((TextView) detail.findViewById(R.id.des)).getText().toString();
        // The body must hold the third lesson's text with the HTML rendered, not shown as literal
        // tags.
        assertTrue(body, body.contains("第3课") && body.contains("指实掌虚，腕平掌竖。") && !body.contains("<p>"));
    }

    @Test
    public void flagZeroShowsItems100To149() throws InterruptedException {
        SearchActivity activity = open("精选", 0, 50);
        assertEquals("精选", title(activity));
        List<DataModel> data = ((SearchResultAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData();
        List<DataModel> all = DataRepository.getAllData();
        // Flag 0 shows repository indices 100 to 149. The first and last are compared by title.
        assertEquals(all.get(100).title, data.get(0).title);
        assertEquals(all.get(149).title, data.get(49).title);
    }
}
