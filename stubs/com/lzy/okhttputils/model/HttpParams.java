/*
 * Stand-in for the unserved library com.lzy.okhttputils (okhttputils): HttpParams, the request's
 * parameters. Only the members the app calls; written from the app's calls.
 */
package com.lzy.okhttputils.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    /** Text parameters: the query of a GET, the form fields of a POST. */
    public Map<String, String> urlParamsMap = new LinkedHashMap<>();
    /** File parameters: any of them makes the POST multipart. */
    public Map<String, FileWrapper> fileParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, File file) {
        put(key, file, file.getName());
    }

    public void put(String key, File file, String fileName) {
        fileParamsMap.put(key, new FileWrapper(file, fileName));
    }

    /** A file to upload with the name it is sent under. */
    public static class FileWrapper {
        public final File file;
        public final String fileName;

        public FileWrapper(File file, String fileName) {
            this.file = file;
            this.fileName = fileName;
        }
    }
}
