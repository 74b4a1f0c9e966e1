/*
 * Serializable settings for the picker screen. They travel whole as an Intent extra. Each fluent
 * setter changes this same instance and returns it, so calls can be chained before the object is
 * handed to MediaPickerContract.
 */
package com.doris.media.picker.model

import app.media.res.ColorRes
import ppgjaj.youme.gongju.R
import java.io.Serializable

/** What the picker screen shows and allows; defaults: images, single pick. */
class MediaPickerParameter : Serializable {
    /**
     * Type code 1 is image, the same code MediaModel uses for pictures.
     */
    var type = 1
    var max = 1
    /**
     * MediaPickerActivity's confirm refuses a selection smaller than min.
     */
    var min = 1
    var requestCode = -1
    var pickerData = ArrayList<MediaModel>()
    var statusDark = false
    var pageColor = 0
    var isLight = false
    var needPreview = false
    var showNum = true
    var numBorderColorRes = R.color.media_num_border
    var audioIconColorRes = ColorRes.audioIconDefault

    fun image() = apply { type = 1 }

    fun max(max: Int) = apply { this.max = max }

    fun min(min: Int) = apply { this.min = min }

    fun pickerData(data: ArrayList<MediaModel>) = apply { pickerData = data }

    fun requestCode(code: Int) = apply { requestCode = code }

    fun statusThemeDark() = apply { statusDark = true }

    fun pageColor(color: Int) = apply { pageColor = color }
}
