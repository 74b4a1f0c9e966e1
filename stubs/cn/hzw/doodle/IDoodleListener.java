// Replaces the unserved Doodle library's IDoodleListener (cn.hzw.doodle.IDoodleListener): told when the doodle is saved or ready.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void onSaved(IDoodle doodle, Bitmap bitmap, Runnable callback);

    void onReady(IDoodle doodle);
}
