// Replaces the unserved Doodle library's IDoodleListener (cn.hzw.doodle.o_2): a = onSaved, b = onReady.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.t.a;

public interface o_2 {
    void a(a doodle, Bitmap bitmap, Runnable callback);

    void b(a doodle);
}
