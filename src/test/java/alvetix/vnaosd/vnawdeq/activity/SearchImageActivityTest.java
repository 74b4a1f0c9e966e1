/*
 * Opens SearchImageActivity with a keyword, waits for the adapter to fill, and checks the count,
 * the keyword in every title and the three-column grid. It then taps the second cell and follows
 * the preview dialog until Glide has finished loading that item's image.
 */
package alvetix.vnaosd.vnawdeq.activity;

import static alvetix.vnaosd.vnawdeq.ShellTests.idle;
import static alvetix.vnaosd.vnawdeq.ShellTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import alvetix.vnaosd.vnawdeq.adapter.SearchImageAdapter;
import alvetix.vnaosd.vnawdeq.entity.DataModel;
import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class SearchImageActivityTest {

    @Test
    public void gridFilledAndTapOpensPreviewOfThatImage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchImageActivity.class).putExtra("title", "动漫头像");
        SearchImageActivity activity = Robolectric.buildActivity(SearchImageActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        SearchImageAdapter adapter = (SearchImageAdapter) rv.getAdapter();
        waitUntil(() -> !adapter.getData().isEmpty());
        List<DataModel> data = adapter.getData();
        assertEquals(52, data.size());
        for (DataModel m : data) assertTrue(m.title.contains("动漫头像"));
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        // Without a manual measure and layout there would be no view holder to click.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The preview image is taken as the first child of the dialog's content view, so the
        // dialog layout has to keep it there.
        ImageView image = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // Glide loads on background threads, so the main looper is run until a bitmap has been
        // set.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // Glide stores its request on the view under this tag. The request's text names its model,
        // which shows the dialog loaded item 1's content.
        Request request = (Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(request.isComplete());
        assertTrue(request.toString(), request.toString().contains("[model=" + data.get(1).content + ","));
        assertTrue(data.get(1).content.endsWith("/search/4.png"));
    }
}
