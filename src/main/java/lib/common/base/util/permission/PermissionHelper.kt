package lib.common.base.util.permission

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager.PERMISSION_GRANTED

/**
 * The app's one permission helper: all granted runs the callback at once; otherwise the rationale
 * is shown, the permissions are asked for, and the callback runs when all are granted (toast when refused).
 */
object PermissionHelper {

    @JvmStatic
    fun requestPermission(activity: Activity, rationale: String, callback: () -> Unit, vararg permissions: String) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PERMISSION_GRANTED }) {
            callback()
            return
        }
        val refused = { Toast.makeText(activity, "权限被拒绝，无法继续", Toast.LENGTH_SHORT).show() }
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = (activity as ComponentActivity).activityResultRegistry.register(
            "permission_" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            if (result.isNotEmpty() && result.values.all { it }) callback() else refused()
        }
        AlertDialog.Builder(activity).setMessage(rationale)
            .setPositiveButton("确定") { _, _ -> launcher.launch(arrayOf(*permissions)) }
            .setNegativeButton("取消") { _, _ -> launcher.unregister(); refused() }
            .show()
    }
}
