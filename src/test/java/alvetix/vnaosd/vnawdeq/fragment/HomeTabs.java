package alvetix.vnaosd.vnawdeq.fragment;

import static alvetix.vnaosd.vnawdeq.ShellTests.idle;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import alvetix.vnaosd.vnawdeq.activity.LauncherActivity;

/** Opens the home screen and taps one bottom tab, as a user does; returns that tab's fragment. */
final class HomeTabs {
    static <T extends Fragment> T open(int tabId, Class<T> type) {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        home.findViewById(tabId).performClick();
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type);
    }
}
