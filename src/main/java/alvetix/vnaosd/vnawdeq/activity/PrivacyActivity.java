/*
 * Shows either the privacy policy or the user agreement in the shared detail layout, chosen by the
 * int "type" extra that start() puts in the intent.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;

import ppgjaj.youme.gongju.R;

/** Privacy policy (type 0) or user agreement (type 1). */
public class PrivacyActivity extends BaseActivity {

    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void init() {
        // A missing extra defaults to 0, the privacy policy; any other value, for example 1 or 7,
        // shows the user agreement.
        boolean privacy = getIntent().getIntExtra("type", 0) == 0;
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(privacy ? "隐私政策" : "用户协议");
        ((TextView) findViewById(R.id.des)).setText(privacy ? R.string.privacy_policy : R.string.user_agreement);
    }
}
