/*
 * Sends every file in RequestParams as one part of a single multipart/form-data POST, reads the
 * whole response, and reports through UploadCallback. Only the getFileParams entries are written
 * to the body. Any exception, and any HTTP status of 400 or above, goes to onFailure, whose
 * default writes the stack trace to the log.
 */
package app.util;

import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** Multipart/form-data POST upload with HttpURLConnection (runs on the calling thread). */
public class HttpUtil {

    /** Upload result; override what you need. */
    public static class UploadCallback {
        public void onSuccess(String response) {
        }

        public void onFailure(Exception e) {
            Logger.log("HttpUtil", DeviceUtil.getStackTrace(e));
        }
    }

    public static void send(String url, RequestParams params, UploadCallback callback) {
        // The boundary is made from a timestamp, and the file bytes must not contain it.
        String boundary = "----gongju" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // Each file is read fully into memory before it is written.
                    out.write(Files.readAllBytes(e.getValue().toPath()));
                    out.writeBytes("\r\n");
                }
                // The closing delimiter ends with two dashes. With no files, this line is the
                // whole body.
                out.writeBytes("--" + boundary + "--\r\n");
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A status below 400 reads the normal stream and any other status reads the error
            // stream. The error stream may be null, and the loop's null check then leaves the body
            // empty.
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            conn.disconnect();
            // The body is decoded as UTF-8 whatever charset the server sends. For example, a 404
            // gives onFailure with "HTTP 404" and drops the body.
            if (code < 400) callback.onSuccess(body.toString("UTF-8"));
            else callback.onFailure(new java.io.IOException("HTTP " + code));
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
