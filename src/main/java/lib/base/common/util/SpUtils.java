/*
 * Wraps one private SharedPreferences file chosen by name. Reads return the given default for a
 * missing key. Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package lib.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Int and boolean settings in one SharedPreferences file. */
public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
