// Stand-in for the AMap location SDK 1.x entry point (com.amap.api.location.LocationManagerProxy), as a
// device: each request reports, once and on the main looper, the location that system properties give
// (amap.city, amap.latitude, amap.longitude, amap.address). Without amap.city it reports an AMapLocation
// whose getAMapException().getErrorCode() is nonzero.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {

    /** Error code reported when no location is set. */
    private static final int ERROR_CODE_NO_LOCATION = 12;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean gpsEnable;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** GPS makes no difference to this stand-in: the location comes from the settings. */
    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(currentLocation(provider));
            }
        });
    }

    private static AMapLocation currentLocation(String provider) {
        String city = System.getProperty("amap.city");
        if (city == null || city.length() == 0) {
            return new AMapLocation(provider, null, null,
                    new AMapLocException(ERROR_CODE_NO_LOCATION, "no location"));
        }
        AMapLocation location = new AMapLocation(provider, city, System.getProperty("amap.address", ""),
                new AMapLocException(0, "success"));
        location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "0")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "0")));
        return location;
    }
}
