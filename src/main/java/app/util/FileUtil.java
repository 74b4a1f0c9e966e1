/*
 * Small file helpers for logging: create directories, URL-encode the last path segment, check that
 * a file exists and append a line.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class FileUtil {
    public static File getOrCreateDir(String path) {
        // A null or empty path gives null. Otherwise mkdirs creates any missing parents, and the
        // File is returned whether creation succeeded or not.
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    public static String encodeFileName(String path) {
        if(TextUtils.isEmpty(path)) return "";
        // Splits at the last slash: for a/b/my file.txt, a/b/ is kept and only my file.txt is
        // encoded, to my%20file.txt. With no slash, the whole string is encoded.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        String dirName = path.substring(0, path.lastIndexOf("/") + 1);
        try {
            fileName = java.net.URLEncoder.encode(new String(fileName.getBytes("UTF-8")), "UTF-8");
            // URLEncoder turns spaces into +, so they are rewritten as %20.
            fileName = fileName.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.log("FileUtil", DeviceUtil.getStackTrace(e));
        }

        return dirName + fileName;
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        return new File(filePath).exists();
    }

    public static void appendLine(String line, String filePath) {
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Each line ends with \n\r. Writing at the current length keeps earlier content in
            // place.
            line += "\n\r";
            RandomAccessFile randomAccessFile = new RandomAccessFile(file,"rw");
            try {
                randomAccessFile.seek(randomAccessFile.length());
                randomAccessFile.write(line.getBytes(),0,line.getBytes().length);
            } finally {
                randomAccessFile.close();
            }
        } catch (IOException e) {
            // Failures are only logged; the caller gets no signal.
            e.printStackTrace();
            Logger.log("FileUtil", DeviceUtil.getStackTrace(e));
        }

    }
}
