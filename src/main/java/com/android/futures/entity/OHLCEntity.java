/*
 * One K-line bar: the high, close, low and open prices, the traded volume and the date label, in
 * the constructor's order.
 */
package com.android.futures.entity;

public class OHLCEntity {

    private double high;
    private double close;
    private double low;
    private double open;
    private double vol;
    private String date;

    public OHLCEntity(double high, double close, double low, double open, double vol, String date) {
        this.high = high;
        this.close = close;
        this.low = low;
        this.open = open;
        this.vol = vol;
        this.date = date;
    }

    public double getHigh() {
        return high;
    }

    public double getClose() {
        return close;
    }

    public double getLow() {
        return low;
    }

    public double getOpen() {
        return open;
    }

    public double getVol() {
        return vol;
    }

    public String getDate() {
        return date;
    }
}
