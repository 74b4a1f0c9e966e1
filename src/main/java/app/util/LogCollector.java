/*
 * Buffers log lines in memory. When the buffer reaches 25600 characters or flush is called, a
 * background thread writes the lines to a new file in the cache directory and uploads that file as
 * a multipart request. A single instance is shared through getInstance.
 */
package app.util;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class LogCollector {
    private static LogCollector instance = new LogCollector();

    /**
     * The upload target can be overridden with the logcollector.url system property.
     */
    private String uploadUrl = System.getProperty("logcollector.url", "http://203.0.113.10:9003/upload");

    private StringBuffer buffer = new StringBuffer();

    private LogCollector() {
    }

    public static LogCollector getInstance() {
        return instance;
    }

    public synchronized void append(String line) {
        // Each line passes through encodeFileName, so any text after its last slash is
        // URL-encoded.
        buffer.append(FileUtil.encodeFileName(line)).append("\n");
        if(buffer.length() >= 25600){
            flush();
        }
    }

    public void upload(String filePath, String name, String contentType, HttpUtil.UploadCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(filePath));
        HttpUtil.send(uploadUrl, params, callback);
    }

    public synchronized void flush(){
        // The text is captured before the thread starts and the buffer is replaced afterwards, so
        // lines appended later go to the next file; append and flush both lock the instance.
        final String content = buffer.toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each flush writes its own file, named from a random id and the device serial
                // number.
                String logFilePath = DeviceUtil.getCacheDir() + "/" + DeviceUtil.createUniqueId() + "-" + DeviceUtil.getSerialNumber() + ".log";
                Log.e("LogCollectUtil", "logFilePath:" + logFilePath);
                FileUtil.appendLine(content, logFilePath);
                if (!FileUtil.fileExists(logFilePath)) {
                    Log.e("LogCollectUtil", "logFilePath is not exist。");
                    return;
                }

                upload(logFilePath, "", "multipart/form-data", new HttpUtil.UploadCallback() {

                });
            }
        }).start();

        buffer = new StringBuffer();
    }
}
