/*
 * Loads audio, image and video entries from the MediaStore on a worker thread and hands the
 * results to a callback on the main thread. Each query builds a MIME-type filter from
 * buildMimeSelection and binds the type strings as its arguments. It then reads the rows one at a
 * time, skipping files that are missing, outside the requested folder or outside the size bounds,
 * and for audio and video skipping anything one second long or shorter. The kept rows become
 * MediaModel objects with readable size and duration strings from formatFileSize and
 * formatDuration. Helpers also read image dimensions with EXIF rotation taken into account, and
 * ask the media scanner to index a file.
 */
package app.media.picker.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import com.doris.media.picker.model.MediaMimeType
import com.doris.media.picker.model.MediaModel
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.concurrent.thread

@SuppressLint("Range")
object MediaUtils {

    /**
     * 获取图片大小
     */
    @JvmStatic
    fun getImageSize(path: String): Size {
        // With inJustDecodeBounds set, only the header is read and no bitmap is allocated, but
        // outWidth and outHeight are still filled in. If ExifInterface throws, the size falls back
        // to 0x0.
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // EXIF orientations 5 to 8 are 90° rotations (5 and 7 also mirrored), so the sides are
            // swapped to match the displayed image. A 4000x3000 file with orientation 6 reports
            // 3000x4000.
            if (orientation in 5..8) Size(options.outHeight, options.outWidth) else Size(options.outWidth, options.outHeight)
        } catch (e: Exception) {
            logDebug("获取图片大小异常")
            Size(0, 0)
        }
    }

    /**
     * Returns at once without calling the callback when context is null. An empty mimeType list is
     * filled in place with the audio defaults, so the caller's list changes.
     */
    @JvmStatic
    fun queryAudio(context: Context?, mimeType: ArrayList<String> = MediaMimeType.AUDIO_DEFAULT, minSize: Int = 1024, maxSize: Int = -1, folder: String = "", orderBy: String= "date_modified desc", callback: (result: ArrayList<MediaModel>) -> Unit) {
        if(context == null)
            return
        if(mimeType.isEmpty())
            mimeType.addAll(MediaMimeType.AUDIO_DEFAULT)
        thread {
            val dataList = ArrayList<MediaModel>()
            val AUDIO_PROJECTION = arrayOf(
                    MediaStore.Audio.AudioColumns.DATA, //音频真实路径
                    MediaStore.Audio.AudioColumns.SIZE, //音频文件大小
                    MediaStore.Audio.AudioColumns.DURATION) //音频时长
            // mimeType is not empty at this point, so the selection always has one placeholder per
            // MIME string, and the strings are passed in the same order as the arguments.
            val selection = if(mimeType.isEmpty()) null else buildMimeSelection(mimeType)
            val cursor = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION, selection, mimeType.toTypedArray(), orderBy)
            cursor?.let {
                while (it.moveToNext()) {
                    val audioPath = it.getString(it.getColumnIndex(MediaStore.Audio.AudioColumns.DATA))
                    val file = File(audioPath)
                    // The folder must equal the file's parent path exactly, so "/sdcard/Music"
                    // keeps "/sdcard/Music/a.mp3" but not "/sdcard/Music/x/a.mp3". An empty folder
                    // turns this filter off.
                    if (!file.exists() || folder.isNotEmpty() && folder != file.parent) {
                        continue
                    }
                    //文件大小
                    val size = it.getLong(it.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE))
                    // Sizes are in bytes. By default files under 1024 bytes are dropped, and
                    // maxSize -1 means there is no upper limit.
                    if(size < minSize)
                        continue;
                    if(maxSize != -1 && size > maxSize)
                        continue;
                    //播放时长
                    val duration = it.getLong(it.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION))
                    // Durations are in milliseconds, so a clip of exactly 1000 ms is also skipped.
                    if(duration <= 1000)
                        continue;
                    val model = MediaModel();
                    model.path = audioPath;
                    model.name = file.name;
                    model.size = size;
                    model.sizeTransform = formatFileSize(size)
                    model.duration = duration;
                    model.durationTransform = formatDuration(duration)
                    model.lastModifed = file.lastModified();
                    // 类型 3：音频
                    model.type = 3;
                    dataList.add(model);
                }
                it.close()
                // The cursor is already closed and the list complete, and the callback is posted
                // to the main looper so it can update views directly. If the query returns a null
                // cursor, the callback is never called.
                Handler(Looper.getMainLooper()).post {
                    callback(dataList)
                }
            }
        }
    }

    @JvmStatic
    fun queryImages(context: Context?, mimeType: ArrayList<String> = MediaMimeType.IMAGE_DEFAULT, minSize: Int = 1024, maxSize: Int = -1, folder: String = "", orderBy: String = "date_modified desc", callback: (result: ArrayList<MediaModel>) -> Unit) {
        if(context == null)
            return
        if(mimeType.isEmpty())
            mimeType.addAll(MediaMimeType.IMAGE_DEFAULT)
        thread {
            val dataList = ArrayList<MediaModel>()
            val PROJECTION = arrayOf(
                    MediaStore.Files.FileColumns.DATA, //真实路径
                    MediaStore.Files.FileColumns.SIZE, //大小
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT) //宽、高
            val selection = if(mimeType.isEmpty()) null else buildMimeSelection(mimeType)
            // Uses the same filtering and threading as queryAudio, minus the duration check, with
            // width and height read from the row.
            val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,PROJECTION, selection, mimeType.toTypedArray(), orderBy)
            cursor?.let {
                while (it.moveToNext()) {
                    val imagePath = it.getString(it.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                    val file = File(imagePath)
                    if (!file.exists() || folder.isNotEmpty() && folder != file.parent) {
                        continue
                    }
                    // The model is created before the size checks, so rows skipped by those checks
                    // leave it unused.
                    val selectorMedia = MediaModel()
                    //文件大小
                    val size = it.getLong(it.getColumnIndex(MediaStore.Files.FileColumns.SIZE))
                    if(size < minSize)
                        continue;
                    if(maxSize != -1 && size > maxSize)
                        continue;
                    // 宽、高
                    var width = it.getInt(it.getColumnIndex(MediaStore.Images.Media.WIDTH))
                    var height = it.getInt(it.getColumnIndex(MediaStore.Images.Media.HEIGHT))
                    // 查询出来的宽高为0时从文件读取
                    if (width == 0 || height == 0) {
                        // This size is a Size that shadows the Long byte count only inside this
                        // block; the model's size below still takes the byte count.
                        val size = getImageSize(imagePath)
                        width = size.width
                        height = size.height
                    }
                    selectorMedia.path = imagePath
                    selectorMedia.name = file.name
                    selectorMedia.size = size;
                    selectorMedia.sizeTransform = formatFileSize(size)
                    selectorMedia.width = width
                    selectorMedia.height = height
                    selectorMedia.lastModifed = file.lastModified();
                    dataList.add(selectorMedia);
                }
                it.close()
                Handler(Looper.getMainLooper()).post {
                    callback(dataList)
                }
            }
        }
    }

    @JvmStatic
    fun queryVideos(context: Context?, mimeType: ArrayList<String> = MediaMimeType.VIDEO_DEFAULT, minSize: Int = 1024, maxSize: Int = -1, folder: String = "", orderBy: String= "date_modified desc", callback: (result: ArrayList<MediaModel>) -> Unit) {
        if(context == null)
            return
        if(mimeType.isEmpty())
            mimeType.addAll(MediaMimeType.VIDEO_DEFAULT)
        thread {
            val dataList = ArrayList<MediaModel>()
            val VIDEO_PROJECTION = arrayOf(
                    MediaStore.Video.VideoColumns.DATA, //视频真实路径
                    MediaStore.Video.VideoColumns.SIZE, //视频文件大小
                    MediaStore.Video.VideoColumns.WIDTH, //视频尺寸：宽
                    MediaStore.Video.VideoColumns.HEIGHT, //视频尺寸：高
                    MediaStore.Video.VideoColumns.DURATION) //视频时长
            val selection = if(mimeType.isEmpty()) null else buildMimeSelection(mimeType)
            // Uses the same filtering as queryAudio, and also reads the width and height.
            val cursor = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, selection, mimeType.toTypedArray(), orderBy)
            cursor?.let {
                while (it.moveToNext()) {
                    val videoPath = it.getString(it.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
                    val file = File(videoPath)
                    if (!file.exists() || folder.isNotEmpty() && folder != file.parent) {
                        continue
                    }
                    //文件大小
                    val size = it.getLong(it.getColumnIndex(MediaStore.Video.VideoColumns.SIZE))
                    if(size < minSize)
                        continue;
                    if(maxSize != -1 && size > maxSize)
                        continue;
                    //播放时长
                    val duration = it.getLong(it.getColumnIndex(MediaStore.Video.VideoColumns.DURATION))
                    if(duration <= 1000)
                        continue;
                    val model = MediaModel();
                    model.path = videoPath;
                    model.name = file.name;
                    model.size = size;
                    model.sizeTransform = formatFileSize(size)
                    model.duration = duration
                    model.durationTransform = formatDuration(duration)
                    //视频尺寸：宽、高
                    var width = it.getInt(it.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH))
                    var height = it.getInt(it.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT))
                    // Fallback for videos with missing dimensions. A metadata key that is absent
                    // gives 0; a file the retriever cannot read keeps the queried size.
                    if (width == 0 || height == 0) {
                        val mmr = MediaMetadataRetriever()
                        try {
                            // The retriever is opened only for rows that report a zero side, and
                            // the finally block always releases it.
                            mmr.setDataSource(model.path);
                            width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                            height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                        } catch (e: Exception) {
                        } finally {
                            mmr.release()
                        }
                    }
                    model.width = width
                    model.height = height
                    model.lastModifed = file.lastModified();
                    // 类型 2：视频
                    model.type = 2;

                    dataList.add(model);
                }
                it.close()
                Handler(Looper.getMainLooper()).post {
                    callback(dataList)
                }
            }
        }
    }

    @JvmStatic
    fun scanMedia(context: Context?, scanPath: String?) {
        // Returns without doing anything when there is no context or the path is null or empty.
        if(context == null || scanPath.isNullOrEmpty())
            return
        // When the scan finishes, the scanned path and the URI it produced are passed on to
        // sendScanBroadcast.
        MediaScannerConnection.scanFile(context, arrayOf(scanPath), null
        ) { path, uri -> sendScanBroadcast(context, path, uri) }
    }

    /**
     * Broadcasts the scan-file action with the resulting URI as its data; scanPath itself is not
     * used.
     */
    private fun sendScanBroadcast(context: Context, scanPath: String?, resultUri: Uri?) {
        val mediaScanIntent =
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = resultUri
        context.sendBroadcast(mediaScanIntent)
    }

    /**
     * Joins one "mime_type=?" clause per type with "or". Three types give "mime_type=? or
     * mime_type=? or mime_type=?". One type skips the loop and gives a single clause.
     */
    private fun buildMimeSelection(mimeTypes: ArrayList<String>): String {
        val selection = StringBuffer(MediaStore.Files.FileColumns.MIME_TYPE)
        for (i in 0 until mimeTypes.size - 1) {
            selection.append("=? or ")
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE)
        }
        selection.append("=?")
        return selection.toString()
    }

    /**
     * 日志输出
     */
    private fun logDebug(msg: String) {
        Log.d("MediaUtils", msg)
    }


    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size <= 0L)
            return "0B"
        val builder = StringBuilder()
        if (size < 1024L)
            builder.append(size).append('B')
        else{
            //1024X1024=1048576;1024X1024X1024=1073741824;四舍五入保留2位
            val formateSize = when {
                size < 1048576L -> BigDecimal(size / 1024.0).setScale(2,RoundingMode.HALF_UP).toDouble() to "KB"
                size < 1073741824L -> BigDecimal(size / 1048576.0).setScale(2,RoundingMode.HALF_UP).toDouble() to "MB"
                else -> BigDecimal(size / 1073741824.0).setScale(2,RoundingMode.HALF_UP).toDouble() to "GB"
            }.run { "$first$second" }
            builder.append(formateSize)
        }
        return builder.toString()
    }

    @JvmStatic
    fun formatDuration(duration: Long): String {
        // Milliseconds are cut down to whole seconds, so 1999 ms counts as 1 second.
        val total: Long = duration/1000;
        val min = total / 60;
        // Exactly one hour (3600000 ms) still uses the minutes form and shows "60:00". 3725000 ms
        // is longer, so it shows hours: 1 hour, 2 minutes and 5 seconds give "01:02:05".
        return if(duration <= 60*60*1000){
            val sec = total % 60;
            // A fixed locale keeps the digits and padding the same whatever the device language.
            String.format(Locale.CHINA, "%02d:%02d", min, sec)
        }else{
            val hour = min / 60;
            val min1 = min % 60;
            val sec = total % 60;
            String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min1, sec)
        }
    }
}
