// Stand-in for the AMap location SDK 1.x error (com.amap.api.location.core.AMapLocException): error code 0
// means the location is valid.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
