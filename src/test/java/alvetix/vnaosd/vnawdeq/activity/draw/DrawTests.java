package alvetix.vnaosd.vnawdeq.activity.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import alvetix.vnaosd.vnawdeq.App;

/** Shared steps of the drawing tests: start a screen from its start intent, touch strokes, wait, read saved pictures. */
final class DrawTests {
    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    private static Activity host;

    /** The screen the user starts from (the home screen's tab). */
    static Activity host() {
        app();
        return host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity from the intent that the start method sent. */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-finger stroke from (x0, y0) to (x1, y1) in view coordinates. */
    static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke between two points of a w x h bitmap shown fit-centred in v. */
    static void strokeOnBitmap(View v, int w, int h, float x0, float y0, float x1, float y1) {
        float s = Math.min(v.getWidth() / (float) w, v.getHeight() / (float) h);
        float ox = (v.getWidth() - w * s) / 2, oy = (v.getHeight() - h * s) / 2;
        stroke(v, ox + x0 * s, oy + y0 * s, ox + x1 * s, oy + y1 * s);
    }

    /** The pictures in the app's picture folder. */
    static File[] saved() {
        File[] files = new File(App.getInstance().getSavePath()).listFiles();
        return files == null ? new File[0] : files;
    }

    static BufferedImage read(File f) throws Exception {
        return ImageIO.read(f);
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Puts a file where the picture folder should be, taps save, and checks the error tip is the only dialog left and the screen stays. */
    static void assertSaveFailsWithTip(Activity a, View saveButton) throws Exception {
        File dir = new File(App.getInstance().getSavePath());
        assertTrue(dir.delete() && dir.createNewFile());
        saveButton.performClick();
        until(() -> hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存失败！"));
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存失败！"));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertEquals(d == ShadowDialog.getLatestDialog(), d.isShowing());
        assertFalse(a.isFinishing());
    }

    /** A private field of the doodle view (its pen or size), which it has no getter for. */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = cn.hzw.doodle.DoodleView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
