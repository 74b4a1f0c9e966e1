/*
 * Profile screen with links to the privacy and user pages, an ICP info page, a personalized-ad
 * toggle, and a feedback panel that slides up. Every click reaches viewClick through the binding
 * class, which switches on the view id. The ad toggle reads and writes AdSettings and keeps its
 * icon in step with the stored flag. Submitting feedback that has text shows a confirmation
 * dialog, and its button hides the panel and clears the text.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import alvetix.vnaosd.vnawdeq.activity.IcpActivity;
import alvetix.vnaosd.vnawdeq.activity.PrivacyActivity;
import alvetix.vnaosd.vnawdeq.ad.AdFragment;
import alvetix.vnaosd.vnawdeq.ad.AdSettings;

import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import ppgjaj.youme.gongju.R;

public class MineFragment extends AdFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.cl_advice)
    ConstraintLayout clAdvice;
    @BindView(R.id.et_des)
    EditText etDes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        topBar.setTitle("我的").setTextColor(Color.BLACK);
        // The icon shows the stored setting when the view is built: the open icon when enabled,
        // the closed icon otherwise.
        qib_user_notice.setImageResource(AdSettings.isNoticeEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
    }

    /**
     * 控件点击
     */
    @OnClick
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.qib_private:
                // PrivacyActivity gets 0 from the qib_private button and 1 from qib_user.
                PrivacyActivity.start(mActivity, 0);
                break;
            case R.id.qib_user:
                PrivacyActivity.start(mActivity, 1);
                break;
            case R.id.tv_icp:
                startActivity(new Intent(mContext, IcpActivity.class));
                break;
            case R.id.qib_user_notice:
                // The icon, the stored flag and the toast change together, so the display always
                // matches AdSettings. The toast says personalized ads were turned off or on.
                if (AdSettings.isNoticeEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSettings.setNoticeEnabled(false);
                    Toast.makeText(mActivity, "个性化广告已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSettings.setNoticeEnabled(true);
                    Toast.makeText(mActivity, "个性化广告已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qib_advice:
                showAdvicePanel(clAdvice);
                break;
            case R.id.qib_close:
                // The draft is cleared before the panel closes, so it reopens empty.
                etDes.setText("");
                hideAdvicePanel(clAdvice);
                break;
            case R.id.qib_submit:
                // trim() makes whitespace-only input count as empty. For example, "   " shows the
                // prompt asking for more words instead of the confirmation.
                if (etDes.getText().toString().trim().isEmpty()) {
                    new QMUIDialog.MessageDialogBuilder(mActivity)
                            .setMessage("请多写几个字呗~")
                            .addAction("确定", (dialog, index) -> {
                                dialog.dismiss();
                            })
                            .show();
                } else {
                    new QMUIDialog.MessageDialogBuilder(mActivity)
                            .setMessage("您的反馈已经提交，我们会尽快查看，谢谢您的反馈！")
                            .addAction("确定", (dialog, index) -> {
                                onAdviceConfirmed(dialog, index);
                            })
                            .show();
                }
                break;
        }
    }

    private void showAdvicePanel(View view) {
        // Slides the panel in from the bottom over 500 ms. The view is set VISIBLE only in
        // onAnimationEnd.
        QMUIViewHelper.slideIn(view, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.BOTTOM_TO_TOP);
    }

    private void hideAdvicePanel(View view) {
        // Slides the panel out downward over 200 ms. All listener callbacks here are empty.
        QMUIViewHelper.slideOut(view, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.TOP_TO_BOTTOM);
    }

    /**
     * Runs when the confirmation button is pressed. It hides the panel, clears the text, then
     * closes the dialog.
     */
    private void onAdviceConfirmed(QMUIDialog dialog, int index) {
        hideAdvicePanel(clAdvice);
        etDes.setText("");
        dialog.dismiss();
    }
}
