/*
 * Displays a DataModel passed as a serialized "model" extra in the shared detail layout. The title
 * goes into both the top bar and the title view. The content string is parsed by Html.fromHtml, so
 * its markup shows as styled text.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.entity.DataModel;

import ppgjaj.youme.gongju.R;

/** Shows a search item: its title and its content as HTML text. */
public class DetailHtmlActivity extends BaseActivity {

    public static void start(Context context, DataModel model, int flag) {
        context.startActivity(new Intent(context, DetailHtmlActivity.class).putExtra("model", model));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void init() {
        // Relies on start() having put the model; without it model is null and setTitle throws.
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(model.title);
        ((TextView) findViewById(R.id.title)).setText(model.title);
        ((TextView) findViewById(R.id.des)).setText(Html.fromHtml(model.content));
    }
}
