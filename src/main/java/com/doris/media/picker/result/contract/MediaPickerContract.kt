/*
 * Connects the Activity Result API to MediaPickerActivity. createIntent remembers the caller's
 * request code and sends the parameter as a Serializable extra under PARAMETER. parseResult
 * rebuilds a MediaPickerResult from the list returned under DATA.
 */
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.ui.MediaPickerActivity

/** Opens MediaPickerActivity with the parameter and reads back the picked list. */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    /**
     * Holds the request code from the latest createIntent call, so parseResult can attach it to
     * the result.
     */
    private var requestCode = -1

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        requestCode = input.requestCode
        return Intent(context, MediaPickerActivity::class.java).putExtra(PARAMETER, input)
    }

    @Suppress("UNCHECKED_CAST")
    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val data = intent?.getSerializableExtra(DATA) as? ArrayList<MediaModel> ?: ArrayList()
        // A cancel or a missing extra gives an empty list, never null. isPicker is true only for
        // RESULT_OK with at least one item.
        return MediaPickerResult(resultCode == Activity.RESULT_OK && data.isNotEmpty(), data, requestCode)
    }

    companion object {
        const val PARAMETER = "MediaPickerParameter"
        const val DATA = "MediaPickerData"
    }
}
