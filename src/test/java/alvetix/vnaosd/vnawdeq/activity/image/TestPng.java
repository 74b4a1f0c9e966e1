package alvetix.vnaosd.vnawdeq.activity.image;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.result.contract.MediaPickerContract;

import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test inputs: solid-colour PNG files, a picker answer, looper polling. */
public final class TestPng {
    public static String write(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** The picker's RESULT_OK intent for these files. */
    /** A picture path whose file is gone; BitmapFactory then returns no bitmap, as on a device. */
    public static String missing() throws Exception {
        File gone = File.createTempFile("gone", ".png");
        gone.delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        return gone.getPath();
    }

    public static Intent picked(String... paths) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String p : paths) {
            MediaModel m = new MediaModel();
            m.setPath(p);
            m.setName(new File(p).getName());
            list.add(m);
        }
        return new Intent().putExtra(MediaPickerContract.DATA, list);
    }

    /** Answers the last picker launch of the activity with these files. */
    public static void answerPicker(Activity a, String... paths) {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(paths));
        idle();
    }

    /** The first view of the type in the tree. */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Runs the main looper, one frame (16 ms) on. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds (work done on worker threads), at most 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }
}
