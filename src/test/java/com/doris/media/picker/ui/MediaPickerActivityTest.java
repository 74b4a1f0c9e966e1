/*
 * Drives the media picker activity under Robolectric against a fake images provider filled with
 * small PNG files that the test writes. launch fills the provider, grants storage read permission
 * and starts the activity from the contract's intent. It then idles the main looper until the list
 * has items and lays the list out at 480×800 so its cells have view holders. Cells are tapped
 * through tapCell, and the activity's result is decoded by the same contract that built the
 * intent. The tests cover ordered multi-pick with a maximum, single pick, cancelling, a minimum
 * with an empty store, and rebinding a recycled grid row.
 */
package com.doris.media.picker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.media.picker.MediaGridAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore stand-in: the images table holds the files the test wrote. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test share one list; launch
         * clears it before each run.
         */
        static final List<File> FILES = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every row carries the file's path, its real byte length and a fixed 40×40 size under
            // MediaStore column names, whatever projection, selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_size", "width", "height"});
            for (File f : FILES) cursor.addRow(new Object[]{f.getAbsolutePath(), f.length(), 40, 40});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final MediaPickerContract contract = new MediaPickerContract();

    private MediaPickerActivity launch(int pictures, MediaPickerParameter parameter) throws Exception {
        FakeMediaStore.FILES.clear();
        // Seeding with the picture count makes the noise pixels, and so the files, the same on
        // every run for a given count.
        Random random = new Random(pictures);
        for (int n = 0; n < pictures; n++) {
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            // p walks the 1600 pixels of the 40×40 image row by row; for example, p = 41 sets x 1,
            // y 1.
            for (int p = 0; p < 1600; p++) image.setRGB(p % 40, p / 40, random.nextInt());
            File file = tmp.newFile("pic" + n + ".png");
            ImageIO.write(image, "png", file);
            FakeMediaStore.FILES.add(file);
        }
        // "media" is the MediaStore authority, so the activity's media queries are answered by the
        // fake.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(), parameter);
        MediaPickerActivity activity = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mediaPickerList);
        // The loop idles the main looper and sleeps 10 ms per round until the adapter reports
        // items or ten seconds pass. With an empty store the empty view counts as one item (see
        // the third test), so the loop still ends.
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A fixed measure and layout makes the RecyclerView create child views, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    /**
     * Clicks the cell's imageBody view, then measures and lays out again so changes the click made
     * to the adapter reach the child views before the test reads them.
     */
    private static void tapCell(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageBody).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Decodes the result code and intent the activity set, as any caller of the contract would.
     */
    private MediaPickerResult result(Activity activity) {
        return contract.parseResult(shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void picksTwoInOrderRefusesThirdAndReturnsRequestCode() throws Exception {
        MediaPickerActivity activity = launch(3, new MediaPickerParameter().image().max(2).requestCode(5));
        RecyclerView list = activity.findViewById(R.id.mediaPickerList);
        // All three cells fit inside the 480×800 area set by launch, so each has a child view.
        assertEquals(3, list.getChildCount());

        tapCell(list, 2);
        tapCell(list, 0);
        // This third tap would exceed max(2), so it is refused with a toast and position 1 stays
        // unselected.
        tapCell(list, 1);
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());
        // Position 0 was picked second, so its order badge reads 2.
        android.widget.TextView number = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.numOval);
        assertEquals("2", number.getText().toString());

        activity.findViewById(R.id.mediaPickerConfirm).performClick();
        assertTrue(activity.isFinishing());
        MediaPickerResult result = result(activity);
        assertTrue(result.isPicker());
        assertEquals(5, result.getRequestCode());
        List<File> files = FakeMediaStore.FILES;
        // Result order follows tap order, not list order: file 2 first, then file 0.
        assertEquals(Arrays.asList(files.get(2).getAbsolutePath(), files.get(0).getAbsolutePath()),
                Arrays.asList(result.getData().get(0).getPath(), result.getData().get(1).getPath()));
        assertEquals(files.get(2).getAbsolutePath(), result.getFirstPath());
    }

    @Test
    public void singlePickReplacesAndBackCancels() throws Exception {
        MediaPickerActivity activity = launch(2, new MediaPickerParameter());
        RecyclerView list = activity.findViewById(R.id.mediaPickerList);
        // With the default parameter, the second tap replaces the first pick. One item stays
        // selected and position 0's number badge is hidden.
        tapCell(list, 0);
        tapCell(list, 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(1, ((app.media.picker.BaseMediaAdapter) adapter).getSelectedCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.numOval).getVisibility());

        // Going back sets RESULT_CANCELED, which the contract reads as no pick.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(result(activity).isPicker());
    }

    @Test
    public void confirmBelowMinStaysAndEmptyStoreShowsEmptyState() throws Exception {
        MediaPickerActivity activity = launch(0, new MediaPickerParameter().min(1));
        RecyclerView list = activity.findViewById(R.id.mediaPickerList);
        // With no files, the adapter shows its empty view, which counts as its single item.
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).hasEmptyView());
        assertEquals(1, list.getAdapter().getItemCount());

        // Confirming with nothing selected is below min(1), so the activity shows a toast and
        // stays open.
        activity.findViewById(R.id.mediaPickerConfirm).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("请至少选择1张", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridRowRecycledFromAudioToPictureHidesTheAudioIcon() throws Exception {
        MediaPickerActivity activity = launch(1, new MediaPickerParameter());
        // The model with type 3 is bound first and must show the audio icon; the picture keeps its
        // default type.
        MediaModel audio = new MediaModel();
        audio.setType(3);
        audio.setPath(tmp.newFile("song.mp3").getAbsolutePath());
        MediaModel picture = new MediaModel();
        picture.setPath(FakeMediaStore.FILES.get(0).getAbsolutePath());
        MediaGridAdapter grid = new MediaGridAdapter(new MediaPickerParameter(), activity);
        grid.setList(Arrays.asList(audio, picture));
        RecyclerView list = activity.findViewById(R.id.mediaPickerList);
        list.setAdapter(grid);
        // One holder is created and bound twice, as when RecyclerView recycles a row, so any
        // visibility left over from the first bind would show.
        BaseViewHolder row = grid.createViewHolder(list, 0);
        grid.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.audioIcon).getVisibility());
        grid.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.getView(R.id.audioIcon).getVisibility());
    }
}
