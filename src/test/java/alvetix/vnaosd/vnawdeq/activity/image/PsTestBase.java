/*
 * Shared base of the editor tests, run under RobolectricTestRunner. png writes test pictures to
 * temporary files; open starts a screen through its own start method from a plain host activity,
 * checks the target class, builds the screen from the captured intent and lets its loading settle.
 * idle and waitFor run the main looper while worker threads finish; tapItem, tapSure and stroke
 * drive the UI; confirm and confirmNothing tap ✓ and check how the screen ended. Most helpers idle
 * after acting, so work posted by a click runs before the next assertion.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import alvetix.vnaosd.vnawdeq.App;
import ppgjaj.youme.gongju.R;

/** Helpers of the editor tests: test pictures, starting a screen, taps, strokes, reading the result. */
@RunWith(RobolectricTestRunner.class)
public abstract class PsTestBase {
    /**
     * Opaque ARGB ints, compared directly with getPixel results.
     */
    static final int RED = Color.RED, BLUE = Color.BLUE;

    /** A PNG: left half red, right half blue; with gradient, red rises along x instead. */
    static String png(int w, int h, boolean gradient) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With a gradient, red is x × 255 / w in integer maths (w = 160, x = 80 gives 127) and
        // blue y × 255 / h; otherwise columns below w / 2 are red, e.g. 0–19 of 40.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, gradient ? Color.rgb(x * 255 / w, 100, y * 255 / h) : x < w / 2 ? RED : BLUE);
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so pixels read back exactly as set.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is what the screens receive in their "Picture" extra.
        return f.getAbsolutePath();
    }

    /** Starts the screen through its own start method from another screen, then waits for the picture. */
    static <T extends Activity> T open(Class<T> cls, Consumer<Activity> starter) throws Exception {
        // A plain activity serves as the caller, since the start methods need one to launch from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails when the start method launches some other class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so its extras reach the screen.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the looper, sleeps 200 ms of real time for worker threads, then runs it again to
        // deliver what they posted.
        for (int i = 0; i < 5; i++) idle();
        Thread.sleep(200);
        for (int i = 0; i < 5; i++) idle();
        return activity;
    }

    static void idle() {
        // Moves the paused main looper's clock 50 ms on, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 s of real time; the assert fails if the condition still does not
        // hold, and the last idle runs work the condition's change posted.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        idle();
    }

    static void tapItem(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Idles first so the list has laid out its rows; otherwise the view holder is null and the
        // click throws.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void tapSure(Activity a) {
        // Catches screens that finished on their own before ✓ was tapped.
        assertFalse("closed before ✓", a.isFinishing());
        a.findViewById(R.id.top_bar_right_image).performClick();
        idle();
    }

    /** A finger stroke from (x1,y1) to (x2,y2) in the view's coordinates. */
    static void stroke(View v, float x1, float y1, float x2, float y2) {
        // Event times start at uptime; each event uses meta state 0.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves at equal tenths of the path, the last landing on (x2, y2), followed by an UP
        // 20 ms after DOWN.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Taps ✓ in result mode: RESULT_OK with "Picture" = a file in App's picture folder; returns its pixels. */
    static Bitmap confirm(Activity editor) throws InterruptedException {
        tapSure(editor);
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File file = new File(shadowOf(editor).getResultIntent().getStringExtra("Picture"));
        // The saved file must lie directly in the App's save folder.
        assertEquals(new File(App.getInstance().getSavePath()), file.getParentFile());
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Taps ✓ where nothing was changed: the editor closes with no result. */
    static void confirmNothing(Activity editor) throws InterruptedException {
        tapSure(editor);
        waitFor(editor::isFinishing);
        // RESULT_CANCELED is also Android's default result code when a screen never calls
        // setResult.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> cls) {
        // Depth-first and root first; returns null when no view of that class exists.
        if (cls.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        return null;
    }

    static int lum(int c) {
        // Sums the three channels, 0 to 765; pure red and pure blue both give 255.
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }
}
