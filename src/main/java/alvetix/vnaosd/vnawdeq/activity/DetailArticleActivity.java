/*
 * Opens an article screen from a serialized ArticleModel passed under the "model" extra. start()
 * puts the model in the intent, and init() reads it back. It then adds a back button and fills the
 * shared detail layout with the title, a cover loaded by Glide and the body text.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.entity.ArticleModel;

import ppgjaj.youme.gongju.R;

/** Shows an article: title, cover and body. */
public class DetailArticleActivity extends BaseActivity {

    public static void start(Context context, ArticleModel model) {
        context.startActivity(new Intent(context, DetailArticleActivity.class).putExtra("model", model));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void init() {
        // start() always puts the model here; launching without it leaves model null, and the
        // title line below then throws.
        ArticleModel model = (ArticleModel) getIntent().getSerializableExtra("model");
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle("文章详情");
        ((TextView) findViewById(R.id.title)).setText(model.title);
        ImageView cover = findViewById(R.id.img);
        // Visibility is set here because the same layout also serves the HTML, filing and privacy
        // screens, none of which touch this view.
        cover.setVisibility(View.VISIBLE);
        Glide.with(this).load(model.img).into(cover);
        ((TextView) findViewById(R.id.des)).setText(model.content);
    }
}
