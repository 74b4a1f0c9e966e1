/*
 * Robolectric tests of the filter, light, text, sticker, mosaic and graffiti editors. Most tests
 * pair a change that must show up in the saved picture with a case where ✓ must close with
 * RESULT_CANCELED: nothing chosen, the stroke undone, or the picture file gone. PsTestBase
 * supplies the pictures, launching, list taps, strokes and the confirm or confirmNothing checks.
 * Gradient pictures are used where solid halves could hide a change, as with mosaic blocks or a
 * sticker.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ppgjaj.youme.gongju.R;

/** Filter, light effect, text, sticker, mosaic and graffiti editors. */
public class PsEffectsTest extends PsTestBase {

    private static boolean shown(android.app.Activity a, int imageId) {
        return ((ImageView) a.findViewById(imageId)).getDrawable() != null;
    }

    @Test
    public void grayFilterReturnsGrayPixelsAndNoneReturnsNothing() throws Exception {
        String pic = png(40, 20, false);
        PsFilterActivity a = open(PsFilterActivity.class, h -> PsFilterActivity.Companion.start(h, pic, -1));
        // Position 3 of the filter list is expected to give gray output.
        tapItem(a, R.id.filterList, 3);
        Bitmap out = confirm(a);
        int c = out.getPixel(5, 10);
        // Gray means red, green and blue within 3 of each other; pure red maps near 76, which is
        // 255 × 0.299 under the common red luminance weight.
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) < 3 && Math.abs(Color.red(c) - Color.blue(c)) < 3);
        assertEquals(76, Color.red(c), 3);
        // A second filter screen confirmed with no filter tapped must return nothing.
        confirmNothing(open(PsFilterActivity.class, h -> PsFilterActivity.Companion.start(h, pic, -1)));
    }

    @Test
    public void lightOverlayChangesThePicture() throws Exception {
        String pic = png(40, 20, false);
        // The light screen is started with startActivity on its newIntent rather than a start
        // method taking a flag.
        PsLightActivity a = open(PsLightActivity.class, h -> h.startActivity(PsLightActivity.Companion.newIntent(h, pic)));
        tapItem(a, R.id.lightList, 0);
        Bitmap out = confirm(a);
        // Pixel (10, 10) lies in the red half, so any overlay must move it off pure red.
        assertTrue(out.getPixel(10, 10) != RED);
    }

    @Test
    public void textStickerIsMergedAndEmptyTextRefused() throws Exception {
        // A larger 160×80 picture leaves room for the text sticker.
        String pic = png(160, 80, false);
        PsTxtActivity a = open(PsTxtActivity.class, h -> PsTxtActivity.Companion.start(h, pic, -1));
        // The typeface list loads asynchronously; adding text before it fills would race that
        // load.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.typefaceList)).getAdapter().getItemCount() > 0);
        a.findViewById(R.id.addTextButton).performClick();
        // find takes the first Button in depth-first order; with the field empty its click must
        // show the prompt toast and leave the dialog open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, Button.class).performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        find(root, EditText.class).setText("AB");
        find(root, Button.class).performClick();
        // After valid text is entered, the sticker view must hold the new text sticker.
        assertTrue(!((com.zero.magicshow.stickers.StickerView) a.findViewById(R.id.stickerView)).isEmpty());
        // Text pixels are drawn by Canvas.drawText, which Robolectric's LEGACY graphics does not rasterise: check the file.
        Bitmap out = confirm(a);
        // The merged text must not change the picture's size.
        assertEquals(160, out.getWidth());
        assertEquals(80, out.getHeight());
    }

    @Test
    public void stickerIsMergedAndNoStickerReturnsNothing() throws Exception {
        // A gradient picture, so a sticker over the centre is bound to change pixel (80, 40).
        String pic = png(160, 80, true);
        // A sticker screen confirmed before any sticker is chosen returns nothing.
        confirmNothing(open(PsStickerActivity.class, h -> PsStickerActivity.Companion.start(h, pic, -1)));
        PsStickerActivity a = open(PsStickerActivity.class, h -> PsStickerActivity.Companion.start(h, pic, -1));
        // Choosing the first category fills the sticker list asynchronously; its first item is
        // tapped once it has a view holder.
        tapItem(a, R.id.stickerTypeRecycler, 0);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.stickerRecycler)).findViewHolderForAdapterPosition(0) != null);
        tapItem(a, R.id.stickerRecycler, 0);
        Bitmap out = confirm(a);
        // The centre pixel of the saved picture must differ from the same pixel of the source
        // file.
        int before = BitmapFactory.decodeFile(pic).getPixel(80, 40);
        assertTrue(out.getPixel(80, 40) != before);
    }

    @Test
    public void mosaicStrokeMakesEqualBlocksAndUndoneStrokeReturnsNothing() throws Exception {
        String pic = png(160, 80, true);
        PsMosaicActivity a = open(PsMosaicActivity.class, h -> PsMosaicActivity.Companion.start(h, pic, -1));
        View mosaic = a.findViewById(R.id.mosaicView);
        // Waits until the view is laid out wider than tall, as the 2:1 picture needs.
        waitFor(() -> mosaic.getWidth() > 0 && mosaic.getHeight() < mosaic.getWidth());
        // s is view pixels per source pixel; for a 320-wide view, s = 2.
        float s = mosaic.getWidth() / 160f;
        // A horizontal stroke along source row 42, from x = 20 to x = 140.
        stroke(mosaic, 20 * s, 42 * s, 140 * s, 42 * s);
        Bitmap out = confirm(a);
        // 10 px blocks on screen = 10/s source pixels, aligned to multiples of that size
        int block = Math.round(10 / s);
        // Rounds down to the block grid; with block 5 (s = 2), y0 = 40 and x0 = 60, both on the
        // stroke.
        int y0 = 42 / block * block, x0 = 60 / block * block;
        // Every pixel of the block must match its top-left corner.
        for (int dx = 0; dx < block; dx++)
            for (int dy = 0; dy < block; dy++) assertEquals(out.getPixel(x0, y0), out.getPixel(x0 + dx, y0 + dy));
        // Red rises along x in the gradient, so the next block to the right must differ.
        assertTrue(out.getPixel(x0, y0) != out.getPixel(x0 + block, y0));

        PsMosaicActivity b = open(PsMosaicActivity.class, h -> PsMosaicActivity.Companion.start(h, pic, -1));
        View m2 = b.findViewById(R.id.mosaicView);
        // A stroke in raw view coordinates, taken back by undo, leaves nothing to save.
        stroke(m2, 10, 10, 100, 10);
        b.findViewById(R.id.undoButton).performClick();
        confirmNothing(b);
    }

    /** With no picture shown (its file is gone), a chosen filter, light, sticker or text closes with no result. */
    @Test
    public void effectsWithoutAPictureCloseWithNothing() throws Exception {
        // A path whose file is gone, so each editor has no picture to apply its choice to.
        String bad = TestPng.missing();
        PsFilterActivity filter = open(PsFilterActivity.class, h -> PsFilterActivity.Companion.start(h, bad, -1));
        tapItem(filter, R.id.filterList, 1);
        confirmNothing(filter);
        PsLightActivity light = open(PsLightActivity.class, h -> h.startActivity(PsLightActivity.Companion.newIntent(h, bad)));
        tapItem(light, R.id.lightList, 0);
        confirmNothing(light);
        PsStickerActivity sticker = open(PsStickerActivity.class, h -> PsStickerActivity.Companion.start(h, bad, -1));
        tapItem(sticker, R.id.stickerTypeRecycler, 0);
        waitFor(() -> ((RecyclerView) sticker.findViewById(R.id.stickerRecycler)).findViewHolderForAdapterPosition(0) != null);
        tapItem(sticker, R.id.stickerRecycler, 0);
        confirmNothing(sticker);
        // The text case enters valid text, so only the missing picture can make ✓ return nothing.
        PsTxtActivity txt = open(PsTxtActivity.class, h -> PsTxtActivity.Companion.start(h, bad, -1));
        waitFor(() -> ((RecyclerView) txt.findViewById(R.id.typefaceList)).getAdapter().getItemCount() > 0);
        txt.findViewById(R.id.addTextButton).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class).setText("AB");
        find(root, Button.class).performClick();
        confirmNothing(txt);
    }

    @Test
    public void graffitiStrokeIsSavedAndFlagZeroOpensTheSaveScreen() throws Exception {
        String pic = png(160, 80, false);
        // Flag -1: ✓ finishes with the edited picture as a result.
        PsGraffitiActivity a = open(PsGraffitiActivity.class, h -> PsGraffitiActivity.Companion.start(h, pic, -1));
        View g = a.findViewById(R.id.graffitiView);
        // The graffiti view only becomes visible once the picture is loaded.
        waitFor(() -> g.getVisibility() == View.VISIBLE);
        // A stroke across the middle of the view maps to source row 40 of the 80-high picture.
        stroke(g, 10, g.getHeight() / 2f, g.getWidth() - 10, g.getHeight() / 2f);
        int p = confirm(a).getPixel(40, 40);
        // The stroke pixel must have low red and high green and blue, far from the red it covered.
        assertTrue(Color.red(p) < 40 && Color.green(p) > 215 && Color.blue(p) > 215);

        // With flag 0, ✓ opens the save screen with a new file instead of returning a result.
        PsGraffitiActivity b = open(PsGraffitiActivity.class, h -> PsGraffitiActivity.Companion.start(h, pic, 0));
        View g2 = b.findViewById(R.id.graffitiView);
        waitFor(() -> g2.getVisibility() == View.VISIBLE);
        stroke(g2, 10, 10, 100, 10);
        // tapSure rather than confirm, because no result code is checked on this path.
        tapSure(b);
        waitFor(b::isFinishing);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        // The save screen receives the path of a file that already exists.
        assertTrue(new File(next.getStringExtra("Picture")).isFile());
    }
}
