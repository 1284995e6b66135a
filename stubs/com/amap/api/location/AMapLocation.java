// Stand-in for the AMap location SDK 1.x result (com.amap.api.location.AMapLocation): a Location with the
// city, the address and the error (getAMapException) that callers read.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private String city;
    private String address;
    private AMapLocException exception;

    AMapLocation(String provider, String city, String address, AMapLocException exception) {
        super(provider);
        this.city = city;
        this.address = address;
        this.exception = exception;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
