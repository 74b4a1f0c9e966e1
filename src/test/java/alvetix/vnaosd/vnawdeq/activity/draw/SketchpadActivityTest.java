/*
 * Drives SketchpadActivity on a 360x800dp screen. Before each test it builds the activity, waits
 * until the board has a width and paints once. Tools are picked by their adapter position in the
 * pallet list and used with one-finger strokes on the board. Results are read back from the legacy
 * canvas record of a fresh draw, from the saved PNG, or from the board's sticker children. The
 * tests also cover empty text, gallery and camera input, copying an image sticker, the exit
 * dialog, and a font row rebound before its font has loaded.
 */
package alvetix.vnaosd.vnawdeq.activity.draw;

import static alvetix.vnaosd.vnawdeq.activity.draw.DrawTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import alvetix.vnaosd.vnawdeq.ShellTests;
import alvetix.vnaosd.vnawdeq.adapter.TypefaceNameAdapter;
import alvetix.vnaosd.vnawdeq.activity.image.TestPng;
import com.doris.media.picker.ui.MediaPickerActivity;
import draw.sketchpad.zero.view.SketchpadView;
import draw.sketchpad.zero.view.StickerImageView;
import draw.sketchpad.zero.view.StickerTextView;
import ppgjaj.youme.gongju.R;

/**
 * The geometry sketchpad. What the board paints is read from Robolectric's canvas record (default LEGACY
 * graphics, which draws no shapes or text into pixels, on x86 and Arm alike).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SketchpadActivityTest {
    /**
     * Adapter positions in the tool list; tool() clicks the view holder at that position, so these
     * must match the list order.
     */
    private static final int CIRCLE = 8, LINE = 1, TEXT = 13, CAMERA = 14, GALLERY = 15, CLEAR = 17, UNDO = 18, SAVE = 19;
    private SketchpadActivity a;
    private SketchpadView board;

    @Before
    public void open() throws Exception {
        app();
        a = Robolectric.buildActivity(SketchpadActivity.class).setup().get();
        board = a.findViewById(R.id.sv_sketchpad);
        until(() -> board.getWidth() > 0);
        paint();
    }

    /**
     * The holder at the position must already be bound, or findViewHolderForAdapterPosition
     * returns null. until(() -> true) leaves its loop at once and only idles the main looper once.
     */
    private void tool(int position) throws Exception {
        RecyclerView tools = a.findViewById(R.id.rv_pallets);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        until(() -> true);
    }

    /** Draws the board as a frame does and returns the record of what was painted. */
    private ShadowLegacyCanvas paint() {
        // The canvas is the board's size, so recorded coordinates are board coordinates.
        Canvas c = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        board.draw(c);
        return (ShadowLegacyCanvas) Shadow.extract(c);
    }

    /**
     * Selects the text tool, opens the input dialog from the text field, types, and confirms with
     * the dialog's Button and then the panel's confirm. It then waits for a StickerTextView to
     * appear under the board.
     */
    private StickerTextView addText(String text) throws Exception {
        tool(TEXT);
        a.findViewById(R.id.tv_texts).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class)).setText(text);
        find(dialog, Button.class).performClick();
        a.findViewById(R.id.qib_confirm).performClick();
        until(() -> find(board, StickerTextView.class) != null);
        return (StickerTextView) find(board, StickerTextView.class);
    }

    @Test
    public void circleLineAndTextStickerAreSavedAsTheBoard() throws Exception {
        tool(CIRCLE);
        // The circle is dragged from (120,150) to (180,150) and is checked as centre x 120 with
        // radius 60. So the first point is the centre and the drag length is the radius.
        stroke(board, 120, 150, 180, 150);
        tool(LINE);
        stroke(board, 30, 300, 300, 300);
        StickerTextView sticker = addText("你好");
        assertTrue(sticker.isShowing());

        tool(SAVE);
        // The saved file must match the board's size.
        assertEquals("画板已保存！", ShadowToast.getTextOfLatestToast());
        BufferedImage img = read(saved()[0]);
        assertEquals(board.getWidth(), img.getWidth());
        assertEquals(board.getHeight(), img.getHeight());
        // Released before the export, so the board itself paints the sticker.
        assertFalse(sticker.isShowing());

        ShadowLegacyCanvas drawn = paint();
        ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(0);
        assertEquals(120f, circle.centerX, 0.5f);
        assertEquals(60f, circle.radius, 0.5f);
        // Exactly one line is recorded, ending at x=300, and the sticker's text appears in the
        // board's own text history.
        assertEquals(1, drawn.getLinePaintHistoryCount());
        assertEquals(300f, drawn.getDrawnLine(0).stopX, 0.5f);
        assertTrue(drawn.getTextHistoryCount() > 0);
        assertEquals("你好", drawn.getDrawnTextEvent(0).text);
    }

    @Test
    public void undoRemovesTheLastShapeAndClearEmptiesTheBoard() throws Exception {
        tool(LINE);
        stroke(board, 30, 300, 300, 300);
        tool(CIRCLE);
        stroke(board, 120, 150, 180, 150);
        // Undo after a line and then a circle removes only the circle, the last shape.
        tool(UNDO);
        ShadowLegacyCanvas drawn = paint();
        assertEquals(0, drawn.getCirclePaintHistoryCount());
        assertEquals(1, drawn.getLinePaintHistoryCount());

        addText("你好");
        // Clear must remove lines, painted text and the sticker view alike.
        tool(CLEAR);
        drawn = paint();
        assertEquals(0, drawn.getLinePaintHistoryCount());
        assertEquals(0, drawn.getTextHistoryCount());
        assertNull(find(board, StickerTextView.class));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        tool(TEXT);
        // Confirming with no text shows a toast, keeps the text panel visible and adds no sticker.
        a.findViewById(R.id.qib_confirm).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_text).getVisibility());
        assertNull(find(board, StickerTextView.class));
    }

    @Test
    public void galleryPictureBecomesAnImageStickerAndCameraFailureToasts() throws Exception {
        // The gallery tool must start the media picker for a result. Answering with a 40x20 PNG
        // must give an image sticker whose bitmap is 40 wide.
        tool(GALLERY);
        assertEquals(MediaPickerActivity.class.getName(),
                shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        TestPng.answerPicker(a, TestPng.write(40, 20, Color.RED));
        until(() -> find(board, StickerImageView.class) != null);
        assertEquals(40, ((StickerImageView) find(board, StickerImageView.class)).getImageBitmap().getWidth());

        // No camera app: starting ACTION_IMAGE_CAPTURE throws ActivityNotFoundException.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With activity checking on, Robolectric's startActivity throws when nothing resolves the
        // intent, so the camera tool reaches its failure toast.
        shadowOf(a.getApplication()).checkActivities(true);
        tool(CAMERA);
        assertEquals("打开手机相机失败！", ShadowToast.getTextOfLatestToast());
    }

    /** The bitmap a sticker shows. */
    private static Bitmap shown(StickerImageView sticker) {
        // Takes the first ImageView in the sticker and reads its drawable's bitmap, which must be
        // a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) find(sticker, ImageView.class)).getDrawable()).getBitmap();
    }

    @Test
    public void copiedImageStickerKeepsItsPictureWhenEitherImageIsSetAgain() throws Exception {
        tool(GALLERY);
        TestPng.answerPicker(a, TestPng.write(40, 20, Color.RED));
        // The sticker must also be laid out, because the tap position below is computed from its
        // content view's bounds.
        until(() -> find(board, StickerImageView.class) != null && board.getChildAt(0).getWidth() > 0);
        StickerImageView first = (StickerImageView) board.getChildAt(0);
        View content = first.getChildAt(0);
        // A tap on the copy handle, at the top-right corner of the shown sticker.
        float x = first.getX() + content.getRight() - 15, y = first.getY() + content.getTop() + 15;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The copy is the board's second child.
        until(() -> board.getChildCount() == 2);
        StickerImageView copy = (StickerImageView) board.getChildAt(1);

        // Setting the copy's own bitmap on it again must leave that bitmap unrecycled. Giving the
        // copy a new bitmap must leave the first sticker's bitmap unrecycled.
        copy.setImageBitmap(shown(copy));
        assertFalse(shown(copy).isRecycled());
        copy.setImageBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        assertFalse(shown(first).isRecycled());
    }

    @Test
    public void backAsksAndConfirmCloses() throws Exception {
        // Back opens a confirm dialog and keeps the screen open; only the confirm button finishes
        // it.
        a.findViewById(R.id.qib_back).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(dialog, "确认要退出几何画板吗？"));
        assertFalse(a.isFinishing());
        ShellTests.withText(dialog, "确认").performClick();
        until(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    @Test
    public void lateFontIsNotAppliedToARowReusedForAnotherFont() throws Exception {
        RecyclerView list = a.findViewById(R.id.rv_text_typeface);
        TypefaceNameAdapter fonts = (TypefaceNameAdapter) list.getAdapter();
        // The row is created and bound straight through the adapter, outside the list, so the test
        // controls the order of binds.
        BaseViewHolder row = fonts.onCreateViewHolder(list, 0);
        TextView label = (TextView) row.itemView;
        String font = fonts.getItem(1);
        fonts.onBindViewHolder(row, 1);
        // Scrolled: the same row view shows the system entry before the font file has loaded.
        fonts.onBindViewHolder(row, 0);
        // Waits until font 1 is in the adapter's cache. The sleep and the extra idle give any
        // delayed delivery time to reach the label, which must still show Typeface.DEFAULT for the
        // system entry.
        until(() -> TypefaceNameAdapter.getTypefaceCache(fonts).containsKey(font));
        Thread.sleep(200);
        until(() -> true);
        assertSame(Typeface.DEFAULT, label.getTypeface());
        // Binding the row to font 1 again must use the cached typeface itself.
        fonts.onBindViewHolder(row, 1);
        assertSame(TypefaceNameAdapter.getTypefaceCache(fonts).get(font), label.getTypeface());
    }
}
