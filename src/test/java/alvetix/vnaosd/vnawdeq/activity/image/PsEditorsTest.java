/*
 * Robolectric tests of the editing hub, the save screen and the rotate, crop, adjust, blur and
 * vignette editors, each given a 40×20 picture from png whose columns 0–19 are red and 20–39 blue.
 * Editors start through their own start methods via open, are driven through their widgets or
 * touch strokes, and are closed with confirm, which hands back the saved bitmap for pixel checks.
 * The hub test chains screens by hand: it takes the request the hub started, builds the editor
 * from that intent, and passes the editor's result intent back with receiveResult, so the hub's
 * undo and redo state can be checked.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ppgjaj.youme.gongju.R;

/** The hub, the save screen and the rotate, crop, adjust, blur and vignette editors. */
public class PsEditorsTest extends PsTestBase {

    /**
     * Clicks the qib_item inside the tool row at that position, idles so the click's launch runs,
     * and returns the request the hub started for a result. The row must already be laid out, or
     * findViewHolderForAdapterPosition gives null and the call throws.
     */
    private static ShadowActivity.IntentForResult tapTool(PsActivity hub, int position) {
        RecyclerView list = hub.findViewById(R.id.toolList);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.qib_item).performClick();
        idle();
        return shadowOf(hub).getNextStartedActivityForResult();
    }

    /**
     * True only when a drawable is set and its orientation matches; a square drawable counts as
     * not portrait. The 40×20 source is landscape, and one rotation makes it 20×40, so orientation
     * tells which history step is on screen.
     */
    private static boolean shows(PsActivity hub, boolean portrait) {
        Drawable d = ((ImageView) hub.findViewById(R.id.photoView)).getDrawable();
        return d != null && (d.getIntrinsicWidth() < d.getIntrinsicHeight()) == portrait;
    }

    @Test
    public void hubAddsEditorResultsToTheHistoryAndStepsThroughIt() throws Exception {
        String pic = png(40, 20, false);
        PsActivity hub = open(PsActivity.class, h -> PsActivity.Companion.start(h, pic));
        // The hub loads the picture asynchronously, so nothing is tapped until the landscape
        // original shows.
        waitFor(() -> shows(hub, false));
        // A cancelled editor adds no step.
        ShadowActivity.IntentForResult filter = tapTool(hub, 2);
        // Position 2 must launch the filter editor; only its class is checked, and it is never
        // built.
        assertEquals(PsFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        shadowOf(hub).receiveResult(filter.intent, Activity.RESULT_CANCELED, null);
        assertFalse(hub.findViewById(R.id.undoButton).isEnabled());

        // Position 1 must launch the rotate editor, with the hub's own file path in the "Picture"
        // extra.
        ShadowActivity.IntentForResult rotateRequest = tapTool(hub, 1);
        assertEquals(pic, rotateRequest.intent.getStringExtra("Picture"));
        // The editor is built from the hub's request intent, so it opens the same file the hub
        // shows.
        PsRotateActivity rotate = Robolectric.buildActivity(PsRotateActivity.class, rotateRequest.intent).setup().get();
        waitFor(() -> ((ImageView) rotate.findViewById(R.id.photoView)).getDrawable() != null);
        rotate.findViewById(R.id.rotateLeftButton).performClick();
        confirm(rotate);
        // The rotate screen's result intent goes back to the hub as if the system delivered it.
        shadowOf(hub).receiveResult(rotateRequest.intent, Activity.RESULT_OK, shadowOf(rotate).getResultIntent());
        // One step in the history: undo is on and redo off, since nothing lies ahead.
        assertTrue(hub.findViewById(R.id.undoButton).isEnabled());
        assertFalse(hub.findViewById(R.id.redoButton).isEnabled());
        waitFor(() -> shows(hub, true));

        // Undo returns to the landscape original and, at the first step, turns undo off and redo
        // on; redo then brings the rotated picture back.
        hub.findViewById(R.id.undoButton).performClick();
        waitFor(() -> shows(hub, false));
        assertFalse(hub.findViewById(R.id.undoButton).isEnabled());
        assertTrue(hub.findViewById(R.id.redoButton).isEnabled());
        hub.findViewById(R.id.redoButton).performClick();
        waitFor(() -> shows(hub, true));
    }

    @Test
    public void rotateLeftReturnsTheTurnedPicture() throws Exception {
        String pic = png(40, 20, false);
        // Flag -1 makes the editor finish with a result, which confirm reads.
        PsRotateActivity a = open(PsRotateActivity.class, h -> PsRotateActivity.Companion.start(h, pic, -1));
        waitFor(() -> ((ImageView) a.findViewById(R.id.photoView)).getDrawable() != null);
        a.findViewById(R.id.rotateLeftButton).performClick();
        Bitmap out = confirm(a);
        // Turning left maps (x, y) of the 40-wide source to (y, 39 − x): pixel (10, 35) comes from
        // x = 4 (red), and (10, 5) from x = 34 (blue), so red ends up at the bottom.
        assertEquals(20, out.getWidth());
        assertEquals(40, out.getHeight());
        assertEquals(RED, out.getPixel(10, 35));
        assertEquals(BLUE, out.getPixel(10, 5));
    }

    @Test
    public void cropToTheLeftHalfKeepsThosePixels() throws Exception {
        String pic = png(40, 20, false);
        PsCropActivity a = open(PsCropActivity.class, h -> PsCropActivity.Companion.start(h, pic, -1));
        // The crop frame is a custom view found by type inside imageContainer; its frame is empty
        // until layout, hence the wait.
        PsCropActivity.CropFrameView crop = find(a.findViewById(R.id.imageContainer), PsCropActivity.CropFrameView.class);
        waitFor(() -> crop.getFrame().width() > 0);
        // The frame is copied so the drag's coordinates are fixed before the drag starts.
        RectF f = new RectF(crop.getFrame());
        // Drags the top-right corner left to the centre line, so the frame covers only the left
        // half: 20×20, all red, with column 19 the last red one.
        stroke(crop, f.right, f.top, f.centerX(), f.top);
        Bitmap out = confirm(a);
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(RED, out.getPixel(19, 10));
    }

    @Test
    public void adjustBlurAndVignetteChangePixelsAsTheirBarsSay() throws Exception {
        String pic = png(40, 20, false);
        // Brightness progress 150 must lift both halves above their source luminance.
        PsAdjustActivity adjust = open(PsAdjustActivity.class, h -> PsAdjustActivity.Companion.start(h, pic, -1));
        ((SeekBar) adjust.findViewById(R.id.brightnessBar)).setProgress(150);
        Bitmap out = confirm(adjust);
        assertTrue(lum(out.getPixel(5, 10)) > lum(RED));
        assertTrue(lum(out.getPixel(35, 10)) > lum(BLUE));

        // Blur strength 4; the seam at x = 20 must mix both colours, while column 1, far from the
        // seam, stays pure red.
        PsBlurActivity blur = open(PsBlurActivity.class, h -> PsBlurActivity.Companion.start(h, pic, -1));
        ((SeekBar) blur.findViewById(R.id.seekBar)).setProgress(4);
        out = confirm(blur);
        int edge = out.getPixel(20, 10);
        // Both red and blue above 40 means the seam pixel took colour from both sides.
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);
        assertEquals(RED, out.getPixel(1, 10));

        // Vignette at 100 must darken the corners below half their source luminance (255 / 2 = 127
        // in integer maths) and leave the centre pixel exactly blue.
        PsVignetteActivity vignette = open(PsVignetteActivity.class, h -> PsVignetteActivity.Companion.start(h, pic, -1));
        ((SeekBar) vignette.findViewById(R.id.seekBar)).setProgress(100);
        out = confirm(vignette);
        assertTrue(lum(out.getPixel(0, 0)) < lum(RED) / 2);
        assertTrue(lum(out.getPixel(39, 19)) < lum(BLUE) / 2);
        assertEquals(BLUE, out.getPixel(20, 10));
    }

    @Test
    public void unchangedEditorAndMissingPictureCloseWithoutResult() throws Exception {
        String pic = png(40, 20, false);
        // A vignette confirmed without moving its bar must close with RESULT_CANCELED.
        PsVignetteActivity a = open(PsVignetteActivity.class, h -> PsVignetteActivity.Companion.start(h, pic, -1));
        confirmNothing(a);
        // An empty path makes the crop screen finish by itself during setup, before any tap.
        PsCropActivity missing = open(PsCropActivity.class, h -> PsCropActivity.Companion.start(h, "", -1));
        assertTrue(missing.isFinishing());
    }

    @Test
    public void saveScreenShowsThePictureAndDoneReturnsOk() throws Exception {
        String pic = png(40, 20, false);
        PsSaveActivity a = open(PsSaveActivity.class, h -> PsSaveActivity.Companion.start(h, pic));
        waitFor(() -> ((ImageView) a.findViewById(R.id.savedImage)).getDrawable() != null);
        // The save screen shows the saved file's path as text, and Done finishes with RESULT_OK.
        assertTrue(((TextView) a.findViewById(R.id.savePathText)).getText().toString().contains(pic));
        a.findViewById(R.id.doneButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
