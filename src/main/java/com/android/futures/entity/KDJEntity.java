/*
 * Computes K, D and J series from OHLC bars by walking from the newest bar back to the oldest. For
 * each bar it widens a running highest high and lowest low over that bar and all later ones, then
 * derives RSV = (close - low) / (high - low) * 100. K and D are smoothed with weights of two
 * thirds and one third, and J = 3K - 2D. The results are reversed at the end so each list lines up
 * with the input order; null or empty input leaves all three lists empty.
 */
package com.android.futures.entity;

import java.util.ArrayList;
import java.util.List;

public class KDJEntity {

    private ArrayList<Double> Ks = new ArrayList<>();
    private ArrayList<Double> Ds = new ArrayList<>();
    private ArrayList<Double> Js = new ArrayList<>();

    public KDJEntity(List<OHLCEntity> values) {
        ArrayList<Double> K = new ArrayList<>();
        ArrayList<Double> D = new ArrayList<>();
        ArrayList<Double> J = new ArrayList<>();

        double RSV = 0;
        double kValue = 0;
        double dValue = 0;
        double jValue = 0;
        if (values != null && values.size() > 0) {
            OHLCEntity last = values.get(values.size() - 1);
            double maxHigh = last.getHigh();
            double minLow = last.getLow();

            // The last bar seeds the extremes, so only earlier bars update them.
            for (int i = values.size() - 1; i >= 0; i--) {
                if (i < values.size() - 1) {
                    last = values.get(i);
                    if (maxHigh > last.getHigh()) {

                    } else {
                        maxHigh = last.getHigh();
                    }

                    if (minLow < last.getLow()) {

                    } else {
                        minLow = last.getLow();
                    }
                }

                // When high equals low, RSV keeps its previous value (0 on the first bar),
                // avoiding a division by zero.
                if (maxHigh != minLow) {
                    RSV = (last.getClose() - minLow) / (maxHigh - minLow) * 100;
                }

                // Example: first RSV 50 gives K = D = J = 50; next RSV 80 gives K = 2/3*50 + 80/3
                // = 60, D = 2/3*50 + 60/3 = 53.33, J = 180 - 106.67 = 73.33.
                if (i == values.size() - 1) {
                    kValue = RSV;
                    dValue = RSV;
                } else {
                    kValue = 2.0 / 3 * kValue + RSV / 3;
                    dValue = 2.0 / 3 * dValue + kValue / 3;
                }
                jValue = 3 * kValue - 2 * dValue;

                K.add(kValue);
                D.add(dValue);
                J.add(jValue);
            }
            // The lists were filled newest first; this reverses them into input order.
            for (int i = K.size() - 1; i >= 0; i--) {
                Ks.add(K.get(i));
                Ds.add(D.get(i));
                Js.add(J.get(i));
            }
        }
    }

    public ArrayList<Double> getK() {
        return Ks;
    }

    public ArrayList<Double> getD() {
        return Ds;
    }

    public ArrayList<Double> getJ() {
        return Js;
    }
}
