/*
 * Tests the mine tab: its privacy, agreement and filing links open screens with the expected text,
 * the notice switch is kept in AdSettings across freshly opened home screens, and the feedback
 * panel treats blank and filled text differently. Screens are built from the intents the fragment
 * started, and dialog contents are read through ShellTests.texts and ShellTests.withText.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import static alvetix.vnaosd.vnawdeq.ShellTests.idle;
import static alvetix.vnaosd.vnawdeq.ShellTests.texts;
import static alvetix.vnaosd.vnawdeq.ShellTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import alvetix.vnaosd.vnawdeq.activity.IcpActivity;
import alvetix.vnaosd.vnawdeq.activity.PrivacyActivity;
import alvetix.vnaosd.vnawdeq.ad.AdSettings;
import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Builds the screen from the captured intent and returns all its text as one string, for
     * contains checks.
     */
    private static String textOf(Class<? extends Activity> type, Intent intent) {
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        return texts(screen.getWindow().getDecorView()).toString();
    }

    /**
     * Each tap idles so the posted launch or dialog appears before checks.
     */
    private static void tap(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void policyAgreementAndFilingScreensOpenWithTheirTexts() {
        MineFragment mine = HomeTabs.open(R.id.tab_mine, MineFragment.class);
        View root = mine.requireView();
        // Privacy and agreement both open PrivacyActivity; only the intent tells them apart, so
        // each must show its own text.
        tap(root.findViewById(R.id.qib_private));
        String privacy = textOf(PrivacyActivity.class, shadowOf(mine.requireActivity()).getNextStartedActivity());
        // The whole text is the assertion message, so a failure shows what was on screen.
        assertTrue(privacy, privacy.contains("隐私政策") && privacy.contains("不会上传"));
        tap(root.findViewById(R.id.qib_user));
        String agreement = textOf(PrivacyActivity.class, shadowOf(mine.requireActivity()).getNextStartedActivity());
        assertTrue(agreement, agreement.contains("用户协议") && agreement.contains("作品归您所有"));
        tap(root.findViewById(R.id.tv_icp));
        String icp = textOf(IcpActivity.class, shadowOf(mine.requireActivity()).getNextStartedActivity());
        assertTrue(icp, icp.contains("备案信息") && icp.contains("ICP备案号"));
    }

    @Test
    public void noticeSwitchPersists() {
        MineFragment mine = HomeTabs.open(R.id.tab_mine, MineFragment.class);
        // The switch starts enabled; one tap turns it off with a toast.
        assertTrue(AdSettings.isNoticeEnabled());
        tap(mine.requireView().findViewById(R.id.qib_user_notice));
        assertEquals("个性化广告已关闭", ShadowToast.getTextOfLatestToast());
        // A new home screen must read the stored state and show the closed icon.
        MineFragment again = HomeTabs.open(R.id.tab_mine, MineFragment.class);
        assertFalse(AdSettings.isNoticeEnabled());
        assertEquals(R.mipmap.icon_set_notice_close,
                shadowOf(((android.widget.ImageView) again.requireView().findViewById(R.id.qib_user_notice)).getDrawable()).getCreatedFromResId());
        // Tapping again turns it back on, with the matching toast.
        tap(again.requireView().findViewById(R.id.qib_user_notice));
        assertTrue(AdSettings.isNoticeEnabled());
        assertEquals("个性化广告已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackBlankPromptsAndTextHidesAndClearsPanel() {
        MineFragment mine = HomeTabs.open(R.id.tab_mine, MineFragment.class);
        View root = mine.requireView();
        View panel = root.findViewById(R.id.cl_advice);
        EditText text = root.findViewById(R.id.et_des);
        tap(root.findViewById(R.id.qib_advice));
        // One second of looper time for the panel to come up after its tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Whitespace only counts as blank: a prompt dialog appears and the panel stays open after
        // its OK.
        text.setText("   ");
        tap(root.findViewById(R.id.qib_submit));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("请多写几个字呗~"));
        tap(withText(prompt.getWindow().getDecorView(), "确定"));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Real text yields the thanks dialog; after its OK and one more second, the panel is gone
        // and the field empty.
        text.setText("希望增加更多滤镜");
        tap(root.findViewById(R.id.qib_submit));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(texts(thanks.getWindow().getDecorView()).toString().contains("您的反馈已经提交"));
        tap(withText(thanks.getWindow().getDecorView(), "确定"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(thanks.isShowing());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("", ((TextView) text).getText().toString());
    }
}
