/*
 * Start screen that asks ConsentDialog to show itself when needed. Accepting the dialog, or not
 * needing it at all, starts LauncherActivity and closes this screen, while declining only closes
 * it. Each of these paths ends in finish, so this screen never stays in the back stack.
 */
package alvetix.vnaosd.vnawdeq.activity;

import android.content.Intent;

import alvetix.vnaosd.vnawdeq.base.BaseHelper;
import alvetix.vnaosd.vnawdeq.view.ConsentDialog;

import ppgjaj.youme.gongju.R;

/**
 * 启动页
 */
public class StartActivity extends BaseHelper {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void init() {

        // 弹窗未显示时直接进入启动页
        if(!ConsentDialog.showIfNeeded(this, new ConsentDialog.Callback() {
            @Override
            public void onDecline() {
                finish();
            }

            @Override
            public void onAccept() {
                startActivity(new Intent(mActivity, LauncherActivity.class));
                finish();
            }
        })) {
            startActivity(new Intent(this,LauncherActivity.class));
             finish();
        }
    }

}
