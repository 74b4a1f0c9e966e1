package alvetix.vnaosd.vnawdeq.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

    /** A copy of base with overlay (any size, e.g. view-sized) laid over it, stretched to base's size. */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap overlay) {
        int w = base.getWidth(), h = base.getHeight();
        int[] dst = new int[w * h], src = new int[w * h];
        base.getPixels(dst, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(overlay, w, h, true).getPixels(src, 0, w, 0, 0, w, h);
        for (int i = 0; i < dst.length; i++) {
            int a = Color.alpha(src[i]), d = dst[i];
            if (a == 0) continue;
            dst[i] = Color.argb(Math.max(a, Color.alpha(d)), blend(Color.red(src[i]), Color.red(d), a),
                    blend(Color.green(src[i]), Color.green(d), a), blend(Color.blue(src[i]), Color.blue(d), a));
        }
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int blend(int over, int under, int alpha) {
        return (over * alpha + under * (255 - alpha)) / 255;
    }

    /** Draws the view (at its laid-out size) into a new bitmap. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Rotated copy; positive degrees turn clockwise, -90 turns left. Quarter turns move the pixels exactly. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        int turns = ((degrees / 90) % 4 + 4) % 4;
        if (degrees % 90 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h], dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int nw = turns % 2 == 0 ? w : h, nh = turns % 2 == 0 ? h : w;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int nx = turns == 0 ? x : turns == 1 ? h - 1 - y : turns == 2 ? w - 1 - x : y;
                int ny = turns == 0 ? y : turns == 1 ? x : turns == 2 ? h - 1 - y : w - 1 - x;
                dst[ny * nw + nx] = src[y * w + x];
            }
        return Bitmap.createBitmap(dst, nw, nh, Bitmap.Config.ARGB_8888);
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
