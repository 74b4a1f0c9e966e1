/*
 * Opens the launcher's image tab and checks what three of its 10 grid entries start. Entry 1 goes
 * through the media picker with request code 1 and, once answered with a file, opens
 * PsRotateActivity with that path and flag 0; entries 7 and 9 start PsCompressActivity and
 * JigsawModelActivity directly.
 */
package alvetix.vnaosd.vnawdeq.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.ui.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alvetix.vnaosd.vnawdeq.activity.LauncherActivity;
import alvetix.vnaosd.vnawdeq.activity.image.JigsawModelActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsCompressActivity;
import alvetix.vnaosd.vnawdeq.activity.image.PsRotateActivity;
import alvetix.vnaosd.vnawdeq.activity.image.TestPng;
import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class ImageEditFragmentTest {
    @Test
    public void gridTapPicksAPictureAndOpensItsEditor() throws Exception {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        a.findViewById(R.id.tab_image).performClick();
        TestPng.idle();
        RecyclerView grid = a.findViewById(R.id.rv_fun);
        assertEquals(10, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestPng.idle();
        // peek leaves the picker request queued, because answerPicker takes it with
        // getNextStartedActivityForResult.
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, ((MediaPickerParameter) pick.getSerializableExtra(MediaPickerContract.PARAMETER)).getRequestCode());
        // An 8×8 solid green file stands as the picked picture.
        String png = TestPng.write(8, 8, Color.GREEN);
        // Answers the picker with RESULT_OK and that path, which makes the fragment start the
        // editor.
        TestPng.answerPicker(a, png);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(PsRotateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(png, editor.getStringExtra("Picture"));
        // Default -1 in the lookup, so 0 proves the flag extra was set.
        assertEquals(0, editor.getIntExtra("Flag", -1));

        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        TestPng.idle();
        assertEquals(PsCompressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        TestPng.idle();
        assertEquals(JigsawModelActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
