/*
 * Robolectric test of the two-step collage flow. A confirm with no template chosen must launch
 * nothing. After template 0 is picked, the media picker must be asked for exactly two pictures; it
 * is answered with a red 30x40 and a blue 50x20 picture. JigsawActivity is then built from the
 * intent that was started and saved, and the collage that PsSaveActivity receives must be square,
 * with each colour in its own half and a third colour at the seam.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class JigsawActivityTest {
    @Test
    public void twoAreaTemplateWithTwoPicturesSavesEachColourInItsArea() throws Exception {
        JigsawModelActivity m = Robolectric.buildActivity(JigsawModelActivity.class).setup().get();
        TestPng.idle();
        // No template chosen yet: nothing opens.
        m.findViewById(R.id.top_bar_right_text).performClick();
        // peekNextStartedActivityForResult leaves the queue untouched, so a null here means the
        // confirm launched nothing.
        assertEquals(null, shadowOf(m).peekNextStartedActivityForResult());

        RecyclerView grid = m.findViewById(R.id.modelList);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // straight, left | right
        m.findViewById(R.id.top_bar_right_text).performClick();
        // The picker parameter arrives as a serializable extra; min and max of 2 match the two
        // areas of the template.
        MediaPickerParameter p = (MediaPickerParameter) shadowOf(m).peekNextStartedActivityForResult().intent
                .getSerializableExtra(MediaPickerContract.PARAMETER);
        assertEquals(2, p.getMin());
        assertEquals(2, p.getMax());
        TestPng.answerPicker(m, TestPng.write(30, 40, Color.RED), TestPng.write(50, 20, Color.BLUE));
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(JigsawActivity.class.getName(), open.getComponent().getClassName());

        JigsawActivity j = Robolectric.buildActivity(JigsawActivity.class, open).setup().get();
        // The save button is looked up only once it exists, and the test then waits for the
        // collage screen to finish before reading the PsSaveActivity start.
        TestPng.until(() -> j.findViewById(R.id.top_bar_right_image) != null);
        j.findViewById(R.id.top_bar_right_image).performClick();
        TestPng.until(j::isFinishing);
        Intent save = shadowOf(j).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap collage = BitmapFactory.decodeFile(save.getStringExtra("Picture"));
        assertNotNull(collage);
        assertEquals(collage.getWidth(), collage.getHeight());
        int w = collage.getWidth();
        // The points are on the middle row at a quarter and three quarters of the width: a 600 px
        // collage gives (150, 300) for red and (450, 300) for blue.
        assertEquals(Color.RED, collage.getPixel(w / 4, w / 2));
        assertEquals(Color.BLUE, collage.getPixel(w * 3 / 4, w / 2));
        // The centre pixel is neither colour, which shows that something separates the two areas
        // there.
        assertTrue(collage.getPixel(w / 2, w / 2) != Color.RED && collage.getPixel(w / 2, w / 2) != Color.BLUE);
    }
}
