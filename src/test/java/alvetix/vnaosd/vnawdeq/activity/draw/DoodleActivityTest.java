/*
 * Tests DoodleActivity through the shared DrawTests helpers. Each test opens the screen on
 * template 0 and waits until the doodle container holds one laid-out view. The tests check that a
 * pen stroke, given in template pixel coordinates, is saved onto the template at its own size with
 * untouched pixels kept. They also cover a tip with nothing written when saving before drawing,
 * the error tip when saving fails, and that the chosen pen or eraser and its size carry over to
 * the next template.
 */
package alvetix.vnaosd.vnawdeq.activity.draw;

import static alvetix.vnaosd.vnawdeq.activity.draw.DrawTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.activity.image.TestPng;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.DoodlePen;
import draw.board.lib.model.DrawTemplates;

/** Colouring a template in DoodleActivity. */
@RunWith(RobolectricTestRunner.class)
public class DoodleActivityTest {
    /**
     * Template index 0. The wait holds up to 10 seconds for a single child with a non-zero width,
     * which strokeOnBitmap needs to compute its fit-centre scale.
     */
    private DoodleActivity open() throws Exception {
        DoodleActivity.Companion.start(host(), 0);
        DoodleActivity a = started(DoodleActivity.class);
        FrameLayout box = a.findViewById(ViewIds.doodleContainer);
        until(() -> box.getChildCount() == 1 && box.getChildAt(0).getWidth() > 0);
        return a;
    }

    /**
     * Returns {width, height, pixel at (20,150), pixel at (150,60)} of the first template, read
     * row-major as y * width + x. The two sampled points lie off the stroke drawn along y=150 from
     * x=40 to 260, so the saved image must keep the template's own pixels there.
     */
    private static int[] template() {
        Bitmap b = ((BitmapDrawable) app().getResources().getDrawable(DrawTemplates.getTemplates().get(0), null)).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new int[]{b.getWidth(), b.getHeight(), px[150 * b.getWidth() + 20], px[60 * b.getWidth() + 150]};
    }

    @Test
    public void penStrokeIsSavedOnTheTemplateAtItsSize() throws Exception {
        DoodleActivity a = open();
        View doodle = ((FrameLayout) a.findViewById(ViewIds.doodleContainer)).getChildAt(0);
        int[] t = template();
        a.findViewById(ViewIds.penButton).performClick();
        // Template coordinates are mapped through the fit-centre scale and offsets, so the stroke
        // lands on the same template pixels at any view size.
        strokeOnBitmap(doodle, t[0], t[1], 40, 150, 260, 150);
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.saveButton).getVisibility());

        a.findViewById(ViewIds.saveButton).performClick();
        until(a::isFinishing);

        assertTrue(a.isFinishing());
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().length);
        BufferedImage img = read(saved()[0]);
        assertEquals(t[0], img.getWidth());
        assertEquals(t[1], img.getHeight());
        // (150,150) lies on the stroke and must be opaque black.
        assertEquals(0xFF000000, img.getRGB(150, 150));
        assertEquals(t[2], img.getRGB(20, 150));
        assertEquals(t[3], img.getRGB(150, 60));
    }

    @Test
    public void saveBeforeDrawingShowsTipAndWritesNothing() throws Exception {
        DoodleActivity a = open();
        a.findViewById(ViewIds.saveButton).performClick();
        // With nothing drawn, save shows a dialog instead of finishing, and the folder stays
        // empty.
        until(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未开始绘制！"));
        assertFalse(a.isFinishing());
        assertEquals(0, saved().length);
    }

    /** A picture folder that cannot be written ends the save with the error tip, not a stuck loading dialog. */
    @Test
    public void failedSaveHidesLoadingAndShowsError() throws Exception {
        DoodleActivity a = open();
        a.findViewById(ViewIds.penButton).performClick();
        int[] t = template();
        strokeOnBitmap(((FrameLayout) a.findViewById(ViewIds.doodleContainer)).getChildAt(0), t[0], t[1], 40, 150, 260, 150);
        assertSaveFailsWithTip(a, a.findViewById(ViewIds.saveButton));
    }

    /** The pen or eraser still selected is applied to the view of the next template. */
    @Test
    public void switchingTemplateKeepsTheSelectedTool() throws Exception {
        DoodleActivity a = open();
        a.findViewById(ViewIds.penButton).performClick();
        ((SeekBar) a.findViewById(ViewIds.penSizeSeekBar)).setProgress(20);
        DoodleView v = switchTemplate(a, 1);
        // The new view must not be left in edit mode.
        assertFalse(v.isEditMode());
        assertEquals(DoodlePen.BRUSH, field(v, "pen"));
        assertEquals(30f, field(v, "size"));

        a.findViewById(ViewIds.eraserButton).performClick();
        ((SeekBar) a.findViewById(ViewIds.eraserSizeSeekBar)).setProgress(30);
        v = switchTemplate(a, 2);
        assertFalse(v.isEditMode());
        assertEquals(DoodlePen.ERASER, field(v, "pen"));
        assertEquals(40f, field(v, "size"));
    }

    /**
     * Opens the template dialog, waits for the row at the given position to be bound, and clicks
     * it. The wait compares the child by identity, so it only ends once a different, laid-out view
     * has replaced the old one.
     */
    private static DoodleView switchTemplate(DoodleActivity a, int position) throws Exception {
        FrameLayout box = a.findViewById(ViewIds.doodleContainer);
        View old = box.getChildAt(0);
        a.findViewById(ViewIds.templateButton).performClick();
        RecyclerView list = TestPng.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        until(() -> box.getChildCount() == 1 && box.getChildAt(0) != old && box.getChildAt(0).getWidth() > 0);
        return (DoodleView) box.getChildAt(0);
    }
}
