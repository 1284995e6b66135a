/*
 * Requests network-based AMap locations and hands each result to the callers waiting for one.
 * Waiting listeners sit in a static list shared by every LocationManager instance. Each listener
 * is called once and then removed, with a Location on success or null on failure.
 */
package com.selratia.yjs.manager;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationManager {

    private LocationManagerProxy proxy;

    private static List<LocationChangeListener> listeners = new ArrayList();

    public LocationManager(Activity activity) {
        proxy = LocationManagerProxy.getInstance(activity);
        // GPS is turned off, so positions come only from the "lbs" provider requested below.
        proxy.setGpsEnable(false);
    }

    public void requestLocation() {
        // Each call registers a fresh AMap listener; whichever callback fires first drains every
        // listener waiting at that moment.
        proxy.requestLocationData("lbs", -1, 15,
                new AMapLocationListener() {

                    @Override

                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onLocationChanged(android.location.Location location) {
                    }

                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // The null check comes first so getAMapException is only called on a real
                        // result; an error code of 0 is taken as success.
                        if (amapLocation != null
                                && amapLocation.getAMapException().getErrorCode() == 0) {
                            Location location = new Location(amapLocation.getCity(),
                                    amapLocation.getLatitude(),
                                    amapLocation.getLongitude(),
                                    amapLocation.getAddress());
                            for (Iterator<LocationChangeListener> it = listeners
                                    .iterator(); it.hasNext(); ) {
                                LocationChangeListener listener = it.next();
                                listener.onLocationChange(location);
                                // Removing through the iterator after notifying makes each
                                // registration a one-shot callback.
                                it.remove();
                            }
                        } else {
                            for (Iterator<LocationChangeListener> it = listeners
                                    .iterator(); it.hasNext(); ) {
                                LocationChangeListener listener = it.next();
                                // On failure each waiting listener is told with null, so callers
                                // must handle a null Location.
                                listener.onLocationChange(null);
                                it.remove();
                            }
                        }

                    }
                });
    }

    /**
     * Adds the listener and starts a new location request every time, so several quick calls issue
     * several requests. Returns the result of List.add.
     */
    public boolean addListener(LocationChangeListener listener) {
        boolean result = listeners.add(listener);
        requestLocation();
        return result;
    }

    public interface LocationChangeListener {
        void onLocationChange(Location location);
    }

}
