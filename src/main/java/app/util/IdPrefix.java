package app.util;

/** Prefix of the ids DeviceUtil.createUniqueId makes; none, so ids are the five digits alone. */
public class IdPrefix {
    public static String get() {
        return "";
    }
}
