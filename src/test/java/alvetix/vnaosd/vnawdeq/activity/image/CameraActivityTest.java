/*
 * Robolectric tests drive CameraActivity through its views and check what it saves and restores.
 * start grants the CAMERA permission (or withholds it) before the activity is built and set up.
 * shoot presses the shutter, checks that PsActivity is launched while the camera screen finishes,
 * and decodes the file named by the launch intent's "Picture" extra. The first test picks 1:1 and
 * the grey filter, checks the saved picture, then starts a second activity to show that both
 * choices were kept. The other two tests cover the screen without permission and the three-second
 * countdown.
 */
package alvetix.vnaosd.vnawdeq.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import alvetix.vnaosd.vnawdeq.adapter.edit.CameraFilterAdapter;
import com.zero.magicshow.filter.FilterType;
import lib.base.common.event.PhotoTakenEvent;
import ppgjaj.youme.gongju.R;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * EventBus subscriber used around a shot; got holds the last PhotoTakenEvent delivered to it
     * and stays null if none is posted.
     */
    public static class Sub {
        PhotoTakenEvent got;

        @Subscribe
        public void on(PhotoTakenEvent e) {
            got = e;
        }
    }

    private static CameraActivity start(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // The grant is made on the application shadow before the activity is built, so the
        // permission is already in place when setup runs.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Lets work posted during setup run before any view is read.
        TestPng.idle();
        return a;
    }

    private static Bitmap shoot(CameraActivity a) {
        a.findViewById(R.id.shutterButton).performClick();
        TestPng.idle();
        // getNextStartedActivity removes the intent it returns, so each shot is read exactly once.
        Intent hub = shadowOf(a).getNextStartedActivity();
        assertEquals(PsActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return BitmapFactory.decodeFile(hub.getStringExtra("Picture"));
    }

    @Test
    public void squareFilteredPictureIsSavedAndSettingsPersist() throws Exception {
        CameraActivity a = start(true);
        a.findViewById(R.id.sizeButton).performClick();
        // The size button opens a popup window; its list is found inside the window's content, and
        // the test waits until the row at position 2 has been bound.
        RecyclerView actions = TestPng.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), RecyclerView.class);
        TestPng.until(() -> actions.findViewHolderForAdapterPosition(2) != null);
        actions.findViewHolderForAdapterPosition(2).itemView.performClick(); // 1:1
        TestPng.idle();
        RecyclerView filters = a.findViewById(R.id.filterList);
        // The grey entry is looked up in the adapter's data rather than by a fixed index;
        // scrolling and idling first makes sure its row is bound, because
        // findViewHolderForAdapterPosition returns null for rows that are off screen.
        int gray = ((CameraFilterAdapter) filters.getAdapter()).getData().indexOf(FilterType.GRAY);
        filters.scrollToPosition(gray);
        TestPng.idle();
        filters.findViewHolderForAdapterPosition(gray).itemView.performClick();

        Sub sub = new Sub();
        // The subscriber is registered only for the shot and then removed, so it does not stay on
        // the default bus; a non-null got shows that the shot posted the event.
        EventBus.getDefault().register(sub);
        Bitmap picture = shoot(a);
        EventBus.getDefault().unregister(sub);
        assertNotNull(sub.got);
        // Equal width and height confirm that the 1:1 choice reached the saved file.
        assertEquals(picture.getWidth(), picture.getHeight());
        int px = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Back camera frame rgb(70, 110, 160) in grey: 0.299 r + 0.587 g + 0.114 b = 104.
        assertEquals(Color.red(px), Color.green(px));
        assertEquals(Color.green(px), Color.blue(px));
        // 0.299·70 + 0.587·110 + 0.114·160 = 20.93 + 64.57 + 18.24 = 103.74, so a tolerance of 1
        // allows the value to round either way.
        assertTrue(Math.abs(Color.red(px) - 104) <= 1);

        // A fresh activity in the same test reads the stored settings: the 1:1 ratio comes back as
        // the camera layout's dimensionRatio, and the grey filter comes back as the adapter's
        // selected position.
        CameraActivity again = start(true);
        ConstraintLayout.LayoutParams lp =
                (ConstraintLayout.LayoutParams) again.findViewById(R.id.cameraLayout).getLayoutParams();
        assertEquals("1:1", lp.dimensionRatio);
        RecyclerView list = again.findViewById(R.id.filterList);
        assertEquals(gray, ((CameraFilterAdapter) list.getAdapter()).getSelectedPosition());
    }

    @Test
    public void withoutPermissionTheEmptyViewShows() {
        CameraActivity a = start(false);
        // With no permission the empty view is visible, its button shows the expected text, and no
        // camera preview is added to the container.
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
        assertEquals("去授权", TestPng.find(a.findViewById(R.id.emptyView), Button.class).getText().toString());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.cameraContainer)).getChildCount());
    }

    @Test
    public void countdownCapturesAfterThreeSeconds() {
        CameraActivity a = start(true);
        a.findViewById(R.id.countdownButton).performClick();
        a.findViewById(R.id.shutterButton).performClick();
        // At 2900 ms nothing has been launched yet; peekNextStartedActivity leaves the queue
        // untouched, so after another 200 ms (3100 ms in total) the PsActivity launch can still be
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(a).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
