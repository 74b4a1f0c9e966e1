package alvetix.vnaosd.vnawdeq.activity.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.exifinterface.media.ExifInterface;

import alvetix.vnaosd.vnawdeq.App;
import alvetix.vnaosd.vnawdeq.ad.BaseActivity;
import alvetix.vnaosd.vnawdeq.util.image.ImageSaver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the picture editors: extras "Picture" (path) and "Flag", the picture loader, the result
 * intent and the launcher of the save screen. Confirm = showAd() → onViewReady() (the save hook).
 */
public abstract class PsBaseActivity extends BaseActivity {
    private String picture;
    private ActivityResultLauncher<Intent> saveLauncher;

    /** True when "Picture" is missing or empty: tip and finish; the caller's init returns. */
    protected boolean checkPictureArg() {
        picture = getIntent().getStringExtra("Picture");
        if (picture == null || picture.isEmpty()) {
            showToast("图片错误");
            finish();
            return true;
        }
        return false;
    }

    public String getPicture() {
        return picture;
    }

    /** Decodes the picture off the main thread (about screen size, EXIF rotation applied). */
    protected void loadBitmap(final Function1<? super Bitmap, Unit> onOk, final Function0<Unit> onErr) {
        final String path = picture;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                o.inSampleSize = 1;
                while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= maxSide) o.inSampleSize *= 2;
                o.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, o);
                int degrees = new ExifInterface(path).getRotationDegrees();
                if (bitmap != null && degrees != 0) bitmap = ImageSaver.rotateBitmap(bitmap, degrees);
            } catch (Exception ignored) {
            }
            final Bitmap result = bitmap;
            runOnUiThread(() -> {
                if (result != null) onOk.invoke(result);
                else onErr.invoke();
            });
        }).start();
    }

    /** Result launcher for PsSaveActivity: its RESULT_OK closes this screen. Call in init(). */
    protected void registerSaveLauncher() {
        saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) finish();
        });
    }

    public ActivityResultLauncher<Intent> getSaveLauncher() {
        return saveLauncher;
    }

    protected Intent createResultIntent(String path) {
        return new Intent().putExtra("Picture", path);
    }

    public void showLoading() {
        showLoading("正在保存...");
    }

    /** Saves the edited bitmap off the main thread, returns it (Flag -1) or opens PsSaveActivity, closes. */
    protected void saveEdited(final Bitmap bitmap) {
        showLoading();
        new Thread(() -> {
            final String path = ImageSaver.saveBitmap(mContext, bitmap, App.getInstance().getSavePath());
            runOnUiThread(() -> {
                hideLoading();
                if (getIntent().getIntExtra("Flag", -1) == -1) {
                    setResult(RESULT_OK, createResultIntent(path));
                } else {
                    PsSaveActivity.Companion.start(mActivity, path);
                }
                finish();
            });
        }).start();
    }
}
