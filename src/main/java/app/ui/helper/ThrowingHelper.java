/*
 * reject ignores its argument and always throws NullPointerException, because throw null does so.
 */
package app.ui.helper;

/**
 * 调用即抛出 NullPointerException 的工具类
 */
public class ThrowingHelper {
    public final void reject(int message) {
        throw null;
    }
}
