/*
 * Exercises the calligraphy search and copy screens. Each test starts a screen from the intent its
 * companion start method sends from a bare host activity. The search tests check that four font
 * pages show the queried text, follow a new query submitted with Enter, keep it after recreation,
 * and that a row tap starts the copy screen with the text and font path as extras. The copy tests
 * first wait for the word to load. They then check line layout and text size with real text
 * measuring, and tracing, colour, saving, clearing and verse stepping from the canvas record.
 */
package alvetix.vnaosd.vnawdeq.activity.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.ViewIds;
import ppgjaj.youme.gongju.R;

/** Stroke checks use what LEGACY graphics records (drawn paths); the one-line check measures real text in NATIVE. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CalligraphyTest {

    /**
     * Three rounds of draining the main looper, then measuring and laying out the root at a fixed
     * 480x800. Views attached or posted during one pass, such as fragment pages and RecyclerView
     * rows, get their size and children on a later pass. RecyclerView creates rows only during
     * layout, so without this getChildAt(0) would still be null.
     */
    private static void settle(View root) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    /**
     * Takes the intent that a start method queued on the host's shadow. The assertion fails here
     * if nothing was started, rather than building an activity from a null intent.
     */
    private static Intent startedBy(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Lays out each page's font list and checks that its first row shows the text. */
    private static void assertPagesShow(List<Fragment> pages, String text) {
        // Each list gets its own measure and layout at 480x800, so its first row is bound before
        // getChildAt(0) is read.
        for (Fragment page : pages) {
            RecyclerView list = page.requireView().findViewById(R.id.calligraphyFontList);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            assertEquals(text, ((TextView) list.getChildAt(0).findViewById(R.id.calligraphyFontText)).getText().toString());
        }
    }

    @Test
    public void searchShowsEveryFontAndNewQueryAndOpensCopy() {
        // The plain host activity only captures the intent that the companion start method sends.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalligraphySearchActivity.Companion.start(host, "书");
        CalligraphySearchActivity search = Robolectric.buildActivity(CalligraphySearchActivity.class, startedBy(host)).setup().get();
        View root = search.getWindow().getDecorView();
        settle(root);
        List<Fragment> pages = search.getSupportFragmentManager().getFragments();
        // One fragment per font page. The first page must hold exactly one font, whose sample text
        // is the started query and whose name is as asserted.
        assertEquals(4, pages.size());
        RecyclerView kai = pages.get(0).requireView().findViewById(R.id.calligraphyFontList);
        assertEquals(1, kai.getAdapter().getItemCount());
        assertEquals("书", ((TextView) kai.getChildAt(0).findViewById(R.id.calligraphyFontText)).getText().toString());
        assertEquals("楷体", ((TextView) kai.getChildAt(0).findViewById(R.id.calligraphyFontName)).getText().toString());

        EditText input = search.findViewById(ViewIds.searchInput);
        // Setting the text alone does not search: the query is submitted by an Enter key-up sent
        // to the field, and then settle lets every page rebind.
        input.setText("山");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle(root);
        assertPagesShow(pages, "山");

        // The extras must carry the current query, not the one the screen was started with, plus
        // the font's asset path.
        kai.getChildAt(0).performClick();
        Intent copy = startedBy(search);
        assertEquals(CalligraphyCopyActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("山", copy.getStringExtra("paramsContent"));
        assertEquals("calligraphy/楷/楷体.ttf", copy.getStringExtra("paramsTypeface"));
    }

    /** Re-created (rotation), the four pages come back with the searched text. */
    @Test
    public void searchPagesComeBackWithTheQueryAfterRecreation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalligraphySearchActivity.Companion.start(host, "书");
        ActivityController<CalligraphySearchActivity> controller =
                Robolectric.buildActivity(CalligraphySearchActivity.class, startedBy(host)).setup();
        settle(controller.get().getWindow().getDecorView());
        EditText input = controller.get().findViewById(ViewIds.searchInput);
        input.setText("山");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Idles so the new query is applied before recreate() destroys and rebuilds the activity.
        // The pages must then show that query, not the one in the start intent.
        shadowOf(Looper.getMainLooper()).idle();

        CalligraphySearchActivity search = controller.recreate().get();
        settle(search.getWindow().getDecorView());
        List<Fragment> pages = search.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        assertPagesShow(pages, "山");
        RecyclerView kai = pages.get(0).requireView().findViewById(R.id.calligraphyFontList);
        assertEquals("楷体", ((TextView) kai.getChildAt(0).findViewById(R.id.calligraphyFontName)).getText().toString());
    }

    /** With real text measuring: a searched word stays on one line in the canvas; one character keeps 180sp. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void copyShowsTheWholeWordOnOneLine() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalligraphyCopyActivity.Companion.start(host, "书法", "calligraphy/楷/楷体.ttf");
        CalligraphyCopyActivity copy = Robolectric.buildActivity(CalligraphyCopyActivity.class, startedBy(host)).setup().get();
        TextView word = copy.findViewById(ViewIds.wordText);
        // The word loads asynchronously. The loop idles the main looper until the word shows or 10
        // seconds pass, and a timeout then surfaces as a failed assertion below.
        long end = System.currentTimeMillis() + 10_000;
        while (!"书法".contentEquals(word.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(copy.getWindow().getDecorView());
        // A single line whose end offset is 2 means both characters sit on the first line, and its
        // width must fit inside the canvas layout.
        assertEquals(1, word.getLayout().getLineCount());
        assertEquals(2, word.getLayout().getLineEnd(0));
        assertTrue(word.getLayout().getLineWidth(0) <= copy.findViewById(ViewIds.canvasLayout).getWidth());

        RecyclerView words = copy.findViewById(ViewIds.wordList);
        // Tapping the first entry of the word list shows a single character. Its size must be
        // 180sp turned into pixels by scaledDensity, within half a pixel.
        words.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(copy.getWindow().getDecorView());
        assertEquals("永", word.getText().toString());
        assertEquals(180 * copy.getResources().getDisplayMetrics().scaledDensity, word.getTextSize(), 0.5f);
    }

    /**
     * Draws the view into a new bitmap-backed canvas of its current size and returns the canvas
     * shadow, whose history lists the drawn paths and their paints. The view must already be laid
     * out, because Bitmap.createBitmap rejects a zero width or height.
     */
    private static ShadowLegacyCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void copyTracesInChosenColourSavesClearsAndSteps() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalligraphyCopyActivity.Companion.start(host, "永", "calligraphy/楷/楷体.ttf");
        CalligraphyCopyActivity copy = Robolectric.buildActivity(CalligraphyCopyActivity.class, startedBy(host)).setup().get();
        View root = copy.getWindow().getDecorView();
        TextView word = copy.findViewById(ViewIds.wordText);
        long end = System.currentTimeMillis() + 10_000;
        while (!"永".contentEquals(word.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle(root);
        View canvasLayout = copy.findViewById(ViewIds.canvasLayout);
        // After layout the canvas layout is square.
        assertEquals(canvasLayout.getWidth(), canvasLayout.getHeight());

        copy.findViewById(ViewIds.colorButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour list lives in a popup window, outside the activity's decor view, so it is
        // settled through its own root view before a row can be clicked. Position 1 is the colour
        // the stroke must then use.
        View popup = shadowOf(copy.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView colors = popup.findViewById(ViewIds.penColorList);
        settle(colors.getRootView());
        colors.findViewHolderForAdapterPosition(1).itemView.performClick();

        View graffiti = copy.findViewById(ViewIds.graffitiView);
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one downTime, so they form a single stroke from (40,40) to
        // (120,120).
        graffiti.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        graffiti.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 120, 0));
        graffiti.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 120, 0));
        ShadowLegacyCanvas stroke = drawn(canvasLayout);
        assertTrue(stroke.hasDrawnPath());
        // The first recorded path must carry the picked colour and a stroke width of 20.
        assertEquals(Color.parseColor("#DF0000"), stroke.getDrawnPathPaint(0).getColor());
        assertEquals(20f, stroke.getDrawnPathPaint(0).getStrokeWidth(), 0f);

        shadowOf(copy.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        copy.findViewById(ViewIds.saveButton).performClick();
        end = System.currentTimeMillis() + 10_000;
        // Saving finishes asynchronously. The loop waits up to 10 seconds for the expected toast
        // text.
        while (!"保存成功~".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Picks the newest file in the save folder by lastModified; on a tie the file listed later
        // wins. Only the bounds are decoded, which is enough to check that the saved size equals
        // the canvas layout.
        File saved = null;
        for (File f : new File(App.getInstance().getSavePath()).listFiles()) {
            if (saved == null || f.lastModified() >= saved.lastModified()) saved = f;
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(canvasLayout.getWidth(), size.outWidth);
        assertEquals(canvasLayout.getHeight(), size.outHeight);

        copy.findViewById(ViewIds.clearButton).performClick();
        // A fresh draw after clear must record no path at all.
        assertFalse(drawn(canvasLayout).hasDrawnPath());

        TextView title = copy.findViewById(ViewIds.titleText);
        TextView verse = copy.findViewById(ViewIds.contentText);
        // Next and then previous must return to the first verse. The 21 further previous presses
        // run back to the first entry, whose title is checked, and the latest dialog must show the
        // given text.
        String first = verse.getText().toString();
        copy.findViewById(ViewIds.nextButton).performClick();
        assertEquals("两岸猿声啼不住，轻舟已过万重山。", verse.getText().toString());
        copy.findViewById(ViewIds.previousButton).performClick();
        assertEquals(first, verse.getText().toString());
        for (int i = 0; i < 21; i++) copy.findViewById(ViewIds.previousButton).performClick();
        assertEquals("【静夜思】", title.getText().toString());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已经是第一个"));
    }

    /**
     * Depth-first search for a TextView whose characters equal the text. contentEquals compares
     * the CharSequence directly, so styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
