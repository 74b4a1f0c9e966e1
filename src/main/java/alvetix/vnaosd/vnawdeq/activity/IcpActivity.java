/*
 * Static screen that shows the filing text from the icp_text string resource in the shared detail
 * layout, with a back button; it reads no extras.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import alvetix.vnaosd.vnawdeq.ad.BaseActivity;

import ppgjaj.youme.gongju.R;

/** The app's filing (ICP) information. */
public class IcpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle("备案信息");
        ((TextView) findViewById(R.id.des)).setText(R.string.icp_text);
    }
}
