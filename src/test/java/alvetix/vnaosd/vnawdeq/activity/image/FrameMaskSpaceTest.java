/*
 * Robolectric tests for the frame, mask and whitespace editors; each editor is opened through its
 * companion start, called from a bare host activity. Tapping a tool returns a parcelled copy of
 * the settings-screen intent. The test builds the settings screen from that copy, and
 * confirmSettings presses its ✓, feeds the result back to the editor and returns the "Model"
 * ParamsModel. save presses the editor's ✓, waits for PsSaveActivity and decodes the written file
 * so its size and pixels can be checked. Nearly every step ends in idle(), which runs main-looper
 * work due within 100 ms of clock time.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.entity.ParamsModel;
import alvetix.vnaosd.vnawdeq.util.image.BitmapOptions;
import ppgjaj.youme.gongju.R;

/** Photo frame, shape mask and square whitespace editors with their settings screens. */
// LEGACY graphics draws no pixels on a Canvas; the one pixel check asks for NATIVE (android-all 15 ships its runtime for Linux x86_64 and aarch64).
@RunWith(RobolectricTestRunner.class)
public class FrameMaskSpaceTest {
    /**
     * Used both as the colour of the written test pictures and as the expected pixel colour.
     */
    private static final int RED = Color.RED;

    @Test
    public void framePickedInFramePhotoShowsOnBoardAndIsSavedUntilRemoved() throws Exception {
        String pic = TestPng.write(60, 40, RED);
        // The picture's drawable appears only after some looper work, so waitFor polls for it (for
        // up to 10 s) before any tool is tapped.
        FrameActivity frame = open(FrameActivity.class, host -> FrameActivity.Companion.start(host, pic));
        waitFor(() -> ((ImageView) frame.findViewById(R.id.imgMain)).getDrawable() != null);

        // The first frame is picked: position 0 is stored, the frame field equals the big icon of
        // the first frame model, and the frame view's drawable was created from that resource id.
        ParamsModel model = pickFrame(frame);
        assertEquals(0, model.getFramePosition());
        assertEquals(BitmapOptions.getFrameModels().get(0).getBigIcon(), model.getFrame());
        ImageView frameView = frame.findViewById(R.id.imgFrame);
        assertEquals(View.VISIBLE, frameView.getVisibility());
        assertEquals(model.getFrame(), shadowOf(frameView.getDrawable()).getCreatedFromResId());
        // The board keeps the picture's 3:2 shape and is what gets saved.
        View board = frame.findViewById(R.id.saveArea);
        // 60 / 40 = 1.5; the 0.03 tolerance covers whole-pixel rounding of the layout sizes.
        assertEquals(1.5f, board.getWidth() / (float) board.getHeight(), 0.03f);
        Bitmap saved = save(frame);
        assertEquals(board.getWidth(), saved.getWidth());
        assertEquals(board.getHeight(), saved.getHeight());

        // Tapping the selected frame again removes it from the board.
        model = pickFrame(frame);
        // Picking the same frame a second time toggles it off: the model's position becomes -1 and
        // the frame view becomes GONE.
        assertEquals(-1, model.getFramePosition());
        assertEquals(View.GONE, frameView.getVisibility());
    }

    /** The padding strip is saved in the mask colour with no frame, and again once a frame is removed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paddingWithoutFrameIsSavedInTheMaskColour() throws Exception {
        // A 300x200 picture leaves room for a padding strip; the method runs under NATIVE graphics
        // so the pixel checks see real drawing.
        String pic = TestPng.write(300, 200, RED);
        FrameActivity frame = open(FrameActivity.class, host -> FrameActivity.Companion.start(host, pic));
        waitFor(() -> ((ImageView) frame.findViewById(R.id.imgMain)).getDrawable() != null);
        Intent request = tapTool(frame, R.id.recyclerTool, 0);
        FramePhotoActivity photo = Robolectric.buildActivity(FramePhotoActivity.class, request).setup().get();
        waitFor(() -> ((ImageView) photo.findViewById(R.id.pictureImage)).getDrawable() != null);
        ((SeekBar) photo.findViewById(R.id.paddingSeekBar)).setProgress(20);
        // Progress 20 on the padding bar must give a confirmed horizontal padding above 2.
        assertTrue(confirmSettings(frame, photo, request).getPaddingH() > 2);
        assertPaddingWhite(save(frame));

        // The first pickFrame adds frame 0 and the second removes it (position -1), so the last
        // save is made after a frame was present and then removed.
        pickFrame(frame);
        assertEquals(-1, pickFrame(frame).getFramePosition());
        assertPaddingWhite(save(frame));
    }

    /** While no picture is shown (its file is gone) the padding bar takes no touch. */
    @Test
    public void paddingBarWaitsForThePicture() throws Exception {
        String bad = TestPng.missing();
        // No waitFor here, because with the file absent no drawable is ever set; a plain idle is
        // enough.
        FrameActivity frame = open(FrameActivity.class, host -> FrameActivity.Companion.start(host, bad));
        Intent request = tapTool(frame, R.id.recyclerTool, 0);
        FramePhotoActivity photo = Robolectric.buildActivity(FramePhotoActivity.class, request).setup().get();
        idle();
        touch(photo.findViewById(R.id.paddingSeekBar), 0.2f);
        // A touch at 20% of the bar's width leaves the confirmed percentage at 100, showing that
        // the touch was ignored.
        assertEquals(100, confirmSettings(frame, photo, request).getPaddingPercentage());
    }

    private static void assertPaddingWhite(Bitmap saved) {
        // The pixel one column in from the left edge, on the middle row, must lie in the white
        // strip, while the centre pixel keeps the picture's red.
        assertEquals(Color.WHITE, saved.getPixel(1, saved.getHeight() / 2));
        assertEquals(RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /**
     * Each call opens a fresh FramePhotoActivity from tool 0, taps row 0 of the frame list itself
     * (not its qib_item child) and confirms, so repeated calls toggle frame 0 on and off.
     */
    private ParamsModel pickFrame(FrameActivity frame) {
        Intent request = tapTool(frame, R.id.recyclerTool, 0);
        assertEquals(FramePhotoActivity.class.getName(), request.getComponent().getClassName());
        FramePhotoActivity photo = Robolectric.buildActivity(FramePhotoActivity.class, request).setup().get();
        idle();
        tapItem(photo, R.id.frameList, 0, false);
        return confirmSettings(frame, photo, request);
    }

    @Test
    public void circleMaskComesBackAndCanvasIsSavedAndHistoryFollowsUndoRedo() throws Exception {
        String pic = TestPng.write(50, 50, RED);
        MaskActivity mask = open(MaskActivity.class, host -> MaskActivity.Companion.start(host, pic));
        waitFor(() -> ((ImageView) mask.findViewById(R.id.maskShapeView)).getDrawable() != null);

        // Tool 0 opens the shape screen; row 0 there is the circle, so the confirmed model carries
        // position 0 and the ps_mask_circle drawable.
        Intent request = tapTool(mask, R.id.recyclerTools, 0);
        MaskShapeActivity shapes = Robolectric.buildActivity(MaskShapeActivity.class, request).setup().get();
        idle();
        tapItem(shapes, R.id.recycler_view, 0, false);
        ParamsModel model = confirmSettings(mask, shapes, request);
        assertEquals(0, model.getMaskPosition());
        assertEquals(R.drawable.ps_mask_circle, model.getMask());

        View canvasLayout = mask.findViewById(R.id.canvasLayout);
        // The saved file has the canvas layout's size in pixels.
        Bitmap saved = save(mask);
        assertEquals(canvasLayout.getWidth(), saved.getWidth());
        assertEquals(canvasLayout.getHeight(), saved.getHeight());

        // A pixel tool's result is a new history step; undo goes back to the picture before it.
        String blue = TestPng.write(50, 50, Color.BLUE);
        // The pixel tool at index 1 is not run; the test fakes its RESULT_OK with a "Picture"
        // extra pointing at a blue picture. After that, tapping tool 1 again shows which picture
        // is current through the extra it sends.
        Intent filter = tapTool(mask, R.id.recyclerTools, 1);
        shadowOf(mask).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("Picture", blue));
        idle();
        assertTrue(mask.findViewById(R.id.btnUndo).isEnabled());
        assertFalse(mask.findViewById(R.id.btnRedo).isEnabled());
        assertEquals(blue, tapTool(mask, R.id.recyclerTools, 1).getStringExtra("Picture"));
        mask.findViewById(R.id.btnUndo).performClick();
        idle();
        // After one undo, no undo is left and redo becomes available; the current picture is the
        // original path again.
        assertFalse(mask.findViewById(R.id.btnUndo).isEnabled());
        assertTrue(mask.findViewById(R.id.btnRedo).isEnabled());
        assertEquals(pic, tapTool(mask, R.id.recyclerTools, 1).getStringExtra("Picture"));
        mask.findViewById(R.id.btnRedo).performClick();
        idle();
        // Redo restores the blue picture as the current one.
        assertEquals(blue, tapTool(mask, R.id.recyclerTools, 1).getStringExtra("Picture"));
    }

    @Test
    public void ratio16to9AndPadding50GiveA16to9FileWithEqualBorder() throws Exception {
        String pic = TestPng.write(50, 50, RED);
        SpaceActivity space = open(SpaceActivity.class, host -> SpaceActivity.Companion.start(host, pic));
        waitFor(() -> ((ImageView) space.findViewById(R.id.resultImage)).getDrawable() != null);

        // Tool 5 of the menu opens the ratio screen; its fifth child is the 16:9 choice, as the
        // confirmed ratio shows.
        Intent request = tapTool(space, R.id.menuList, 5);
        SpaceRatioActivity ratio = Robolectric.buildActivity(SpaceRatioActivity.class, request).setup().get();
        idle();
        ((android.view.ViewGroup) ratio.findViewById(R.id.ratioGroup)).getChildAt(4).performClick();
        assertEquals("16:9", confirmSettings(space, ratio, request).getRatio());

        View preview = space.findViewById(R.id.previewFrame);
        // 16 / 9 ≈ 1.778, checked with the same 0.03 rounding tolerance.
        assertEquals(16 / 9f, preview.getWidth() / (float) preview.getHeight(), 0.03f);
        ((SeekBar) space.findViewById(R.id.paddingSeekBar)).setProgress(50);
        idle();
        View result = space.findViewById(R.id.resultImage);
        // Expected border for padding 50 is height / 600 × 50, cut to an int: a preview 360 px
        // high gives 30 px. The border > 0 check keeps the equality checks from passing only
        // because both sides are 0.
        int border = (int) (preview.getHeight() / 600f * 50);
        assertTrue(border > 0);
        assertEquals(border, result.getPaddingTop());
        assertEquals(border, result.getPaddingLeft());
        Bitmap saved = save(space);
        // The saved file has the preview frame's size.
        assertEquals(preview.getWidth(), saved.getWidth());
        assertEquals(preview.getHeight(), saved.getHeight());
    }

    @Test
    public void shadeChosenOnCanvasComesBackAsMaskColour() throws Exception {
        String pic = TestPng.write(50, 50, RED);
        SpaceActivity space = open(SpaceActivity.class, host -> SpaceActivity.Companion.start(host, pic));
        // Tool 1 opens the canvas screen; touching the first colour bar at 70% and the shade bar
        // at 30% picks a shade, which must differ from white so that the later checks prove
        // something.
        Intent request = tapTool(space, R.id.menuList, 1);
        SpaceCanvasActivity canvas = Robolectric.buildActivity(SpaceCanvasActivity.class, request).setup().get();
        idle();
        touch(canvas.findViewById(R.id.color_1), 0.7f);
        View shadeBar = canvas.findViewById(R.id.color_2);
        touch(shadeBar, 0.3f);
        int shade = ((image.beauty.lib.view.ColorPickerView) shadeBar).getColor();
        assertTrue(shade != Color.WHITE);
        assertEquals(shade, confirmSettings(space, canvas, request).getMaskColor());
        // The confirmed mask colour and the mask view's background colour both equal the chosen
        // shade.
        assertEquals(shade, ((ColorDrawable) space.findViewById(R.id.maskView).getBackground()).getColor());
    }

    // ---- helpers ----

    /** Starts the screen the way the app does (its companion start from another screen). */
    private static <T extends Activity> T open(Class<T> cls, Consumer<Activity> starter) {
        // A bare host activity runs the companion start. The host's record of for-result starts is
        // then emptied before the plain editor start is read, checked against cls, and used to
        // build the editor, so the editor gets the same extras the app would pass.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        while (shadowOf(host).getNextStartedActivityForResult() != null) ;
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward by 100 ms and runs every task that
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10-second limit is wall-clock time, because idle() also gets a real 10 ms sleep,
        // which gives work on other threads time to finish. met keeps the last check, so the
        // assertion fails when the limit passes, and the final idle runs whatever the condition's
        // change posted.
        long end = System.currentTimeMillis() + 10_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(met);
        idle();
    }

    private static void tapItem(Activity a, int listId, int position, boolean child) {
        RecyclerView list = a.findViewById(listId);
        // A row not yet bound is brought in by scrolling one list width sideways, once, before it
        // is looked up again.
        if (list.findViewHolderForAdapterPosition(position) == null) list.scrollBy(list.getWidth(), 0);
        // When child is true, the tap goes to the row's qib_item view, as in the editors' tool
        // strips; otherwise the whole row is clicked.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (child ? item.findViewById(R.id.qib_item) : item).performClick();
        idle();
    }

    /** Taps a tool of the editor's strip and returns the intent it launched for a result. */
    private static Intent tapTool(Activity editor, int listId, int position) {
        tapItem(editor, listId, position, true);
        // The recorded start is removed from the queue; assertNotNull fails the test if the tap
        // launched nothing.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull(started);
        // Extras cross a process boundary on a device: hand the screen a parcelled copy, not the editor's own objects.
        Parcel parcel = Parcel.obtain();
        // After writing, setDataPosition(0) rewinds the parcel so the copy is read from the start;
        // recycle returns the parcel once the copy is made.
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Taps the settings screen's ✓, checks code 1 + "Model" and hands that result back to the editor. */
    private static ParamsModel confirmSettings(Activity editor, Activity settings, Intent request) {
        // Result code 1 is checked as it stands; it is not Activity.RESULT_OK (-1). The request
        // intent and result data are passed back to the editor through receiveResult.
        settings.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(1, shadowOf(settings).getResultCode());
        Intent data = shadowOf(settings).getResultIntent();
        shadowOf(editor).receiveResult(request, 1, data);
        idle();
        return data.getParcelableExtra("Model");
    }

    /** Taps save; the file is written in App's picture folder and PsSaveActivity opens with it. */
    private static Bitmap save(Activity editor) throws InterruptedException {
        // Nothing may be waiting in the for-result queue before ✓, so the start found afterwards
        // must come from the save.
        assertNull("saved before ✓", shadowOf(editor).peekNextStartedActivityForResult());
        editor.findViewById(R.id.top_bar_right_image).performClick();
        // A one-element array lets the lambda keep the start it removes from the queue.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(editor).getNextStartedActivityForResult()) != null);
        Intent intent = started[0].intent;
        assertEquals(PsSaveActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(intent.getStringExtra("Picture"));
        assertTrue(file.isFile());
        // The file must sit directly in App's save folder.
        assertEquals(new File(App.getInstance().getSavePath()), file.getParentFile());
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static void touch(View bar, float fraction) {
        // The touch lands at the given fraction of the width on the vertical middle: a bar 500 px
        // wide and fraction 0.2 give x = 100. Down and up follow 10 ms apart at the same point.
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
