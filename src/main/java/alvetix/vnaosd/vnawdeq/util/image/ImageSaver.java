package alvetix.vnaosd.vnawdeq.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import alvetix.vnaosd.vnawdeq.App;

/**
 * The one picture writer: files named by FileNameUtil in App's picture folder, scanned into
 * MediaStore; plus the bitmap helpers the editors share.
 */
public final class ImageSaver {
    private ImageSaver() {
    }

    /** Writes the bitmap as PNG to dir/<name>.png, scans it into MediaStore and returns the path. */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        new File(dir).mkdirs();
        String path = new File(dir, FileNameUtil.getFileName() + ".png").getAbsolutePath();
        write(bitmap, Bitmap.CompressFormat.PNG, 100, path);
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        return path;
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, App.getInstance().getSavePath());
    }

    /** Scales the picture at src to w x h pixels and writes it to out. */
    public static void saveScaledToSize(String src, float w, float h, Bitmap.CompressFormat format, String out) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        write(Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) w), Math.max(1, (int) h), true), format, 90, out);
    }

    /** Scales the picture at src by scale (1 = original size) and writes it with the given quality. */
    public static void saveCompressed(String src, float scale, Bitmap.CompressFormat format, int quality, String out) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        write(scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true), format, quality, out);
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String out) {
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(format, quality, os);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A copy of base with overlay (any size, e.g. view-sized) drawn over it, stretched to base's size. */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Draws the view (at its laid-out size) into a new bitmap. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Rotated copy; positive degrees turn clockwise, -90 turns left. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A soft, slightly darkened copy of the picture for use as a background. */
    public static Bitmap createBackground(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        Bitmap result = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(Color.argb(60, 0, 0, 0));
        return result;
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
