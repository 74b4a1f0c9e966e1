/*
 * Tests DrawActivity, which draws on a picture and saves it at the picture's own size, using the
 * DrawTests helpers. The tests check that a brush stroke partly erased again is saved with the
 * right pixels and the picture's size, and that the custom colour cell shows its background and
 * takes the check mark once picked. They also check that the tools tab of the launcher goes
 * through the media picker into DrawActivity with the path extra, that picking the picture again
 * keeps the eraser, and that a failed save shows the error tip.
 */
package alvetix.vnaosd.vnawdeq.activity.draw;

import static alvetix.vnaosd.vnawdeq.activity.draw.DrawTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import alvetix.vnaosd.vnawdeq.ViewIds;
import alvetix.vnaosd.vnawdeq.activity.LauncherActivity;
import alvetix.vnaosd.vnawdeq.activity.image.TestPng;
import app.res.DrawableRes;
import com.doris.media.picker.ui.MediaPickerActivity;
import cn.hzw.doodle.DoodlePen;
import ppgjaj.youme.gongju.R;

/** Free drawing on a picture in DrawActivity; opening it on a picked picture. */
@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    /**
     * Opaque ARGB fill of the test picture. BufferedImage.getRGB returns ARGB ints, so saved
     * pixels compare against it directly.
     */
    private static final int BLUE = 0xFF336699;

    @Test
    public void brushThenEraserAreSavedAtThePictureSize() throws Exception {
        // A 200x120 picture filled entirely with BLUE, written as a temporary PNG.
        BufferedImage in = new BufferedImage(200, 120, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 200; x++) in.setRGB(x, y, BLUE);
        File png = File.createTempFile("draw", ".png");
        ImageIO.write(in, "png", png);

        DrawActivity.Companion.start(host(), png.getPath());
        DrawActivity a = started(DrawActivity.class);
        FrameLayout box = a.findViewById(ViewIds.imageContainer);
        until(() -> box.getChildCount() == 1 && box.getChildAt(0).getWidth() > 0);
        View doodle = box.getChildAt(0);

        // Draws along y=60 from x=20 to 180, then erases from x=20 to 90. So (50,60) is back to
        // BLUE, (140,60) stays stroked black, and row y=20 is never touched.
        strokeOnBitmap(doodle, 200, 120, 20, 60, 180, 60);
        a.findViewById(ViewIds.draw_eraser).performClick();
        strokeOnBitmap(doodle, 200, 120, 20, 60, 90, 60);
        // The top bar's right image saves; the screen finishes once the save is done.
        a.findViewById(R.id.top_bar_right_image).performClick();
        until(a::isFinishing);

        assertTrue(a.isFinishing());
        assertEquals("作品已保存", ShadowToast.getTextOfLatestToast());
        BufferedImage img = read(saved()[0]);
        assertEquals(200, img.getWidth());
        assertEquals(120, img.getHeight());
        assertEquals(0xFF000000, img.getRGB(140, 60));
        assertEquals(BLUE, img.getRGB(50, 60));
        assertEquals(BLUE, img.getRGB(140, 20));
    }

    /** The last colour cell shows its own drawable and takes the check mark once a custom colour is picked. */
    @Test
    public void customColourCellShowsItsDrawableAndIsMarkedWhenPicked() throws Exception {
        DrawActivity.Companion.start(host(), TestPng.write(20, 20, Color.GREEN));
        DrawActivity a = started(DrawActivity.class);
        RecyclerView colors = a.findViewById(ViewIds.color_list);
        // The wait ensures the last cell has been bound before its views are read.
        int last = colors.getAdapter().getItemCount() - 1;
        until(() -> colors.findViewHolderForAdapterPosition(last) != null);
        View cell = colors.findViewHolderForAdapterPosition(last).itemView;
        // The drawable shadow records which resource id the background was inflated from.
        assertEquals(DrawableRes.lastItemBackground,
                shadowOf(cell.findViewById(app.res.ViewIds.itemBackground).getBackground()).getCreatedFromResId());

        cell.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Sets the colour on the picker widget and confirms with the dialog's Button. After
        // idling, only the last cell shows its check mark and the first does not.
        TestPng.find(picker.getWindow().getDecorView(), com.larswerkman.holocolorpicker.ColorPicker.class).setColor(0xFF3366CC);
        TestPng.find(picker.getWindow().getDecorView(), Button.class).performClick();
        TestPng.idle();
        assertEquals(View.VISIBLE, colors.findViewHolderForAdapterPosition(last).itemView
                .findViewById(app.res.ViewIds.checkMark).getVisibility());
        assertEquals(View.INVISIBLE, colors.findViewHolderForAdapterPosition(0).itemView
                .findViewById(app.res.ViewIds.checkMark).getVisibility());
    }

    @Test
    public void toolsTabQib3PicksAPictureAndOpensDrawActivityOnIt() throws Exception {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.tab_tool).performClick();
        TestPng.idle();
        // The launcher's tool button must open the media picker for a result. answerPicker feeds
        // back the PNG path, after which DrawActivity is started with that path in its "path"
        // extra.
        home.findViewById(R.id.qib3).performClick();
        TestPng.idle();
        assertEquals(MediaPickerActivity.class.getName(),
                shadowOf(home).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        String png = TestPng.write(8, 8, Color.GREEN);
        TestPng.answerPicker(home, png);
        Intent draw = shadowOf(home).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(png, draw.getStringExtra("path"));
    }

    /** The picture picked again (now in Glide's memory cache) with the eraser on replaces the canvas, and the eraser stays on. */
    @Test
    public void pickingThePictureAgainWithTheEraserOnKeepsTheEraser() throws Exception {
        String png = TestPng.write(20, 20, Color.GREEN);
        DrawActivity.Companion.start(host(), png);
        DrawActivity a = started(DrawActivity.class);
        FrameLayout box = a.findViewById(ViewIds.imageContainer);
        until(() -> box.getChildCount() == 1 && box.getChildAt(0).getWidth() > 0);
        View first = box.getChildAt(0);
        // The eraser is chosen before the album is opened again with the same picture. The wait
        // ends only when the container holds a new laid-out view, and that view's private pen
        // field must still be the eraser.
        a.findViewById(ViewIds.draw_eraser).performClick();
        a.findViewById(ViewIds.draw_album).performClick();
        TestPng.answerPicker(a, png);
        until(() -> box.getChildCount() == 1 && box.getChildAt(0) != first && box.getChildAt(0).getWidth() > 0);

        assertTrue(box.getChildAt(0) != first);
        assertEquals(DoodlePen.ERASER, field(box.getChildAt(0), "pen"));
    }

    /** As in DoodleActivityTest: a picture folder that cannot be written ends the save with the error tip. */
    @Test
    public void failedSaveHidesLoadingAndShowsError() throws Exception {
        DrawActivity.Companion.start(host(), TestPng.write(20, 20, Color.GREEN));
        DrawActivity a = started(DrawActivity.class);
        FrameLayout box = a.findViewById(ViewIds.imageContainer);
        until(() -> box.getChildCount() == 1 && box.getChildAt(0).getWidth() > 0);
        // The shared helper turns the picture folder into a file, so the save fails.
        assertSaveFailsWithTip(a, a.findViewById(R.id.top_bar_right_image));
    }
}
