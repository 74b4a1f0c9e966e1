/*
 * Stores one boolean, key "notice", in the private "ad_settings" preferences of the application
 * instance. It reads true until setNoticeEnabled stores false.
 */
package alvetix.vnaosd.vnawdeq.ad;

import android.content.Context;
import android.content.SharedPreferences;

import alvetix.vnaosd.vnawdeq.App;

/**
 * The personalised-ads switch, kept in SharedPreferences (on by default).
 */
public class AdSettings {
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static boolean isNoticeEnabled() {
        return prefs().getBoolean("notice", true);
    }

    /**
     * apply() writes to disk in the background, but a read right after already sees the new value.
     */
    public static void setNoticeEnabled(boolean enabled) {
        prefs().edit().putBoolean("notice", enabled).apply();
    }
}
