package com.doris.media.picker.model

import java.io.Serializable

/** One picked media file (type 1 image, 2 video, 3 audio); two models are equal when their paths are. */
class MediaModel : Serializable {
    var path: String = ""
    var name: String = ""
    var size: Long = 0
    var sizeTransform: String = ""
    var duration: Long = 0
    var durationTransform: String = ""
    var lastModifed: Long = 0
    var type: Int = 1
    var width: Int = 0
    var height: Int = 0

    override fun equals(other: Any?): Boolean = other is MediaModel && other.path == path

    override fun hashCode(): Int = path.hashCode()
}
