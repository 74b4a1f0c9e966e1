/*
 * Checks PermissionHelper.requestPermission for the camera permission under Robolectric. When the
 * permission is already granted, the callback runs at once. Otherwise a dialog showing the given
 * reason comes first, and its positive button starts the system request; a denial then leaves the
 * callback unrun and shows a toast.
 */
package lib.common.base.util.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * A one-element array so the lambda can increment it; JUnit makes a new test instance per
     * test, so it starts at 0 each time.
     */
    private final int[] runs = {0};

    private void request(ComponentActivity activity) {
        // The callback is a Kotlin function returning Unit, hence Unit.INSTANCE.
        PermissionHelper.requestPermission(activity, "需要相机", () -> {
            runs[0]++;
            return Unit.INSTANCE;
        }, Manifest.permission.CAMERA);
    }

    @Test
    public void grantedRunsCallbackAtOnce() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(activity);
        assertEquals(1, runs[0]);
    }

    @Test
    public void refusedDoesNotRunCallbackAndToasts() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        request(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要相机", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the request started by the button click be recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Robolectric does not answer permission requests by itself, so the test sends the denial
        // back using the recorded request code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, runs[0]);
        assertEquals("权限被拒绝，无法继续", ShadowToast.getTextOfLatestToast());
    }
}
