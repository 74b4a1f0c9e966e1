/*
 * Shows a non-cancelable agreement dialog once, storing acceptance in the private "consent"
 * preferences so later calls return false and show nothing. showIfNeeded builds the message, turns
 * two bracketed titles into links to PrivacyActivity through link, and then enables link clicks on
 * the shown dialog. Declining only calls the callback and stores nothing, so the dialog appears
 * again on the next call.
 */
package alvetix.vnaosd.vnawdeq.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import alvetix.vnaosd.vnawdeq.activity.PrivacyActivity;

/**
 * First-start consent to the user agreement and privacy policy. Acceptance is remembered.
 */
public class ConsentDialog {
    public interface Callback {
        void onDecline();

        void onAccept();
    }

    /** Shows the dialog unless already accepted; returns whether it was shown. */
    public static boolean showIfNeeded(Activity activity, Callback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
        if (prefs.getBoolean("accepted", false)) return false;
        String text = "欢迎使用图片工具！使用前请仔细阅读《用户协议》和《隐私政策》。"
                + "我们只在您保存图片、拍照时申请存储和相机权限，图片只保存在您的手机上，不会上传。"
                + "点击“同意”即表示您已阅读并同意上述条款。";
        SpannableString message = new SpannableString(text);
        // Type 1 opens the agreement and type 0 the policy through PrivacyActivity.start. Each
        // span starts at the first indexOf of its title, so the title must appear in text.
        link(activity, message, text, "《用户协议》", 1);
        link(activity, message, text, "《隐私政策》", 0);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("不同意", (d, w) -> callback.onDecline())
                .setPositiveButton("同意", (d, w) -> {
                    // apply saves in the background, but the in-memory preferences change at once,
                    // so an immediate second call already returns false.
                    prefs.edit().putBoolean("accepted", true).apply();
                    callback.onAccept();
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }

    private static void link(Activity activity, SpannableString message, String text, String word, int type) {
        int start = text.indexOf(word);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
