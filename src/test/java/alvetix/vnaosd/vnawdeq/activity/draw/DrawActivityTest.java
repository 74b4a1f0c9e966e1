package alvetix.vnaosd.vnawdeq.activity.draw;

import static alvetix.vnaosd.vnawdeq.activity.draw.DrawTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import alvetix.vnaosd.vnawdeq.ViewIds;
import ppgjaj.youme.gongju.R;

/** Issue 5, job 2: free drawing on a picture in DrawActivity. */
@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    private static final int BLUE = 0xFF336699;

    @Test
    public void brushThenEraserAreSavedAtThePictureSize() throws Exception {
        BufferedImage in = new BufferedImage(200, 120, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 200; x++) in.setRGB(x, y, BLUE);
        File png = File.createTempFile("draw", ".png");
        ImageIO.write(in, "png", png);

        DrawActivity.Companion.start(host(), png.getPath());
        DrawActivity a = started(DrawActivity.class);
        FrameLayout box = a.findViewById(ViewIds.imageContainer);
        until(() -> box.getChildCount() == 1 && box.getChildAt(0).getWidth() > 0);
        View doodle = box.getChildAt(0);

        strokeOnBitmap(doodle, 200, 120, 20, 60, 180, 60);
        a.findViewById(ViewIds.draw_eraser).performClick();
        strokeOnBitmap(doodle, 200, 120, 20, 60, 90, 60);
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
}
