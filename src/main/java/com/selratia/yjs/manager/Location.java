/*
 * Holds one resolved position: city name, coordinates and address text.
 */
package com.selratia.yjs.manager;

public class Location {

    public Location(String cityName, double latitude, double longitude,String address) {
        // cityName must be non-null; every 市 character is removed.
        this.cityName = cityName.replace("市","");
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String cityName;
    public double latitude;
    public double longitude;
    public String address;
}
