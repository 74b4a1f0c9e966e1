/*
 * Robolectric starts each test with fresh app state, so the first StartActivity always shows the
 * consent dialog. The accept test opens the home screen from the recorded Intent and walks the
 * four tabs in reverse order. It then starts StartActivity again to show that the stored consent
 * skips the dialog. The decline test checks that nothing is started.
 */
package alvetix.vnaosd.vnawdeq.activity;

import static alvetix.vnaosd.vnawdeq.ShellTests.idle;
import static alvetix.vnaosd.vnawdeq.ShellTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import alvetix.vnaosd.vnawdeq.fragment.ArticleFragment;
import alvetix.vnaosd.vnawdeq.fragment.ImageEditFragment;
import alvetix.vnaosd.vnawdeq.fragment.MineFragment;
import alvetix.vnaosd.vnawdeq.fragment.ToolFragment;
import ppgjaj.youme.gongju.R;

/** Starts the app as a user does: StartActivity → consent dialog → home screen. Prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Looks up the page by class among the attached fragments. get() throws if no such fragment
     * exists.
     */
    private static Fragment page(LauncherActivity home, Class<?> type) {
        return home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void acceptOpensHomeWithFourTabsAndSecondStartSkipsDialog() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The latest dialog is the consent prompt shown during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String terms = shadowOf(dialog).getMessage().toString();
        assertTrue(terms.contains("《隐私政策》") && terms.contains("《用户协议》"));
        System.out.println("Consent dialog: " + terms);

        // Accepting must start LauncherActivity and finish the start screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Robolectric does not launch the next activity itself, so it is built from the captured
        // Intent.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        idle();
        RadioGroup tabs = home.findViewById(R.id.rg_tab);
        assertEquals("[工具, 修图, 文章, 我的]", texts(tabs).toString());
        QMUIViewPager pager = home.findViewById(R.id.viewPager);
        Class<?>[] pages = {ToolFragment.class, ImageEditFragment.class, ArticleFragment.class, MineFragment.class};
        // The printed lines are for reading only and assert nothing.
        System.out.println("Home screen tabs: " + texts(tabs));
        for (int i = 0; i < 4; i++) {
            // requireView throws unless each page's view already exists at this point.
            System.out.println("Tab " + texts(tabs.getChildAt(i)) + " shows: " + texts(page(home, pages[i]).requireView()));
        }
        // Starting from the last tab means each click moves away from the page before it. Each
        // click must move the pager to that index and leave the page resumed and marked visible to
        // the user.
        for (int i = 3; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = page(home, pages[i]);
            assertTrue(page.isResumed() && page.getUserVisibleHint());
        }

        // The count of shown dialogs must stay the same across the second start. This proves the
        // consent saved by the accept is read back and the start screen goes straight to the home
        // screen.
        int shown = ShadowDialog.getShownDialogs().size();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void declineFinishesWithoutHome() {
        // Declining must finish the start screen without starting any activity.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
