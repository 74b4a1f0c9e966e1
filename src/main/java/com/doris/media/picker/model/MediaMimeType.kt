package com.doris.media.picker.model

/** MIME types queried by default for each media kind. */
object MediaMimeType {
    @JvmField
    val IMAGE_DEFAULT = arrayListOf("image/jpeg", "image/png", "image/webp", "image/gif", "image/bmp")

    @JvmField
    val VIDEO_DEFAULT = arrayListOf("video/mp4", "video/3gpp", "video/x-matroska", "video/webm")

    @JvmField
    val AUDIO_DEFAULT = arrayListOf("audio/mpeg", "audio/mp4", "audio/aac", "audio/ogg", "audio/x-wav", "audio/flac")
}
