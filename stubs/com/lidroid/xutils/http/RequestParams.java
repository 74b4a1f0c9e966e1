// Replaces xUtils' com.lidroid.xutils.http.RequestParams (unserved): holds the file parts of a multipart request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
