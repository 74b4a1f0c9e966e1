package alvetix.vnaosd.vnawdeq.util.image;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names for written pictures: time stamp plus a counter, so names stay unique within one millisecond.
 */
public final class FileNameUtil {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private FileNameUtil() {
    }

    /** A new unique file name without extension, e.g. "IMG_20240101_120000_123_1". */
    public static String getFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + "_" + COUNTER.incrementAndGet();
    }
}
