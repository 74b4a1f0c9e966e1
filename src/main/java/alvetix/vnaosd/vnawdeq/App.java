package alvetix.vnaosd.vnawdeq;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * The application: holds the instance and the folders pictures are written to.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The one folder edited pictures are saved to (created if missing).
     */
    public String getSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gongju");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Folder for camera temp files; inside external-files-path of res/xml/file_paths.xml.
     */
    public String getDcimPath() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) dir = new File(getFilesDir(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
