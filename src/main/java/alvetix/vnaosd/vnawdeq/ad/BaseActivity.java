package alvetix.vnaosd.vnawdeq.ad;

import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import alvetix.vnaosd.vnawdeq.base.BaseHelper;

/**
 * Base of screens with ads and common dialogs. No ad SDK: showAd() runs its continuation
 * (onViewReady) at once and ad containers stay empty.
 */
public abstract class BaseActivity extends BaseHelper {
    private QMUITipDialog loadingDialog;

    protected boolean isFullscreen() {
        return false;
    }

    /** Shows an ad, then continues with onViewReady(); with no ad SDK it continues at once. */
    public void showAd() {
        onViewReady();
    }

    /** Continuation after showAd(): subclasses save here. */
    protected void onViewReady() {
    }

    /** Banner/feed ad containers; no ad SDK, so they stay empty. */
    protected void showAds(View first, View second) {
    }

    protected void checkPermissions() {
    }

    protected void startCameraPreview() {
    }

    /** Called from onResume. */
    protected void onPageResume() {
    }

    /** Back-press handler; the base closes the screen. */
    protected void handleBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void showLoading(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String msg) {
        showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    public void showWarningTip(View view, String msg) {
        showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showErrorTip(View view, String msg) {
        showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void showTipDialog(View view, String msg, int type) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(this).setIconType(type).setTipWord(msg).create();
        dialog.show();
        view.postDelayed(dialog::dismiss, 1500);
    }
}
