/*
 * Robolectric tests of the batch compression screen. pickTwo builds it, opens the picker (which
 * must allow up to 100 pictures), answers with a red 40x20 and a blue 60x30 picture, and checks
 * the count text. files lists App's save folder, giving an empty array when the list call returns
 * null. One test compresses by scale to webp and checks the sizes of the written files; the other
 * leaves the width empty in size mode and checks that nothing is written and a prompt is shown.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import alvetix.vnaosd.vnawdeq.App;
import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class PsCompressActivityTest {
    private PsCompressActivity pickTwo() throws Exception {
        PsCompressActivity a = Robolectric.buildActivity(PsCompressActivity.class).setup().get();
        a.findViewById(R.id.layoutPick).performClick();
        MediaPickerParameter p = (MediaPickerParameter) shadowOf(a).peekNextStartedActivityForResult().intent
                .getSerializableExtra(MediaPickerContract.PARAMETER);
        assertEquals(100, p.getMax());
        TestPng.answerPicker(a, TestPng.write(40, 20, Color.RED), TestPng.write(60, 30, Color.BLUE));
        assertEquals("已选择2张图片", ((TextView) a.findViewById(R.id.tvSelectedCount)).getText().toString());
        return a;
    }

    private static String[] files() {
        String[] names = new File(App.getInstance().getSavePath()).list();
        // File.list returns null when the folder does not exist or cannot be read, so files
        // reports no names instead of failing.
        return names == null ? new String[0] : names;
    }

    @Test
    public void webpByScaleWritesHalfSizeFiles() throws Exception {
        PsCompressActivity a = pickTwo();
        ((RadioButton) a.findViewById(R.id.rb_type2)).performClick();
        ((SeekBar) a.findViewById(R.id.sbScale)).setProgress(40);
        // Scale mode with progress 40 is expected to halve both pictures. The format popup's list
        // is found in the latest popup window, and its item at position 2 selects webp, as the
        // label check confirms.
        a.findViewById(R.id.layoutFormat).performClick();
        ListView list = TestPng.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(null, 2, 2);
        assertEquals("webp", ((TextView) a.findViewById(R.id.tvFormat)).getText().toString());

        a.findViewById(R.id.tvStart).performClick();
        // Compression runs until the screen finishes; only then are the output files read.
        TestPng.until(a::isFinishing);
        assertTrue(a.isFinishing());
        String[] names = files();
        assertEquals(2, names.length);
        int[][] sizes = new int[2][];
        for (int i = 0; i < 2; i++) {
            assertTrue(names[i].endsWith(".webp"));
            // inJustDecodeBounds reads only the image header, filling outWidth and outHeight
            // without decoding the pixels.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(App.getInstance().getSavePath(), names[i]).getPath(), o);
            sizes[i] = new int[]{o.outWidth, o.outHeight};
        }
        // The files are sorted by width, because File.list gives no order; the expected pairs are
        // then 40x20 → 20x10 and 60x30 → 30x15.
        Arrays.sort(sizes, (x, y) -> x[0] - y[0]);
        assertArrayEquals(new int[][]{{20, 10}, {30, 15}}, sizes);
    }

    @Test
    public void sizeModeWithEmptyWidthWritesNothing() throws Exception {
        PsCompressActivity a = pickTwo();
        ((RadioButton) a.findViewById(R.id.rb_type3)).performClick();
        // Size mode shows its width and height inputs, and only the height is filled in.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutType3).getVisibility());
        ((TextView) a.findViewById(R.id.etHeight)).setText("10");
        a.findViewById(R.id.tvStart).performClick();
        TestPng.idle();
        // The screen stays open, no file is written, and the latest dialog shows the expected
        // prompt text.
        assertFalse(a.isFinishing());
        assertEquals(0, files().length);
        TextView tip = TestPng.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertEquals("请输入压缩宽", tip.getText().toString());
    }
}
