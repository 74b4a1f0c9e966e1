package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

/** Outcome of one pick: the selection in pick order and the caller's request code. */
class MediaPickerResult(val isPicker: Boolean, val data: ArrayList<MediaModel>, val requestCode: Int) {
    val firstPath: String
        get() = if (data.isEmpty()) "" else data[0].path
}
