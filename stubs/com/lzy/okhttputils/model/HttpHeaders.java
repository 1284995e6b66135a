/*
 * Stand-in for the unserved library com.lzy.okhttputils (okhttputils): HttpHeaders, the request's
 * headers. Only the members the app calls; written from the app's calls.
 */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    public Map<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
