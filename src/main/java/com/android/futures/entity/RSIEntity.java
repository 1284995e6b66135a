/*
 * Holds no state; its constructor accepts a list of OHLC bars and ignores it.
 */
package com.android.futures.entity;

import java.util.List;

public class RSIEntity {

    public RSIEntity(List<OHLCEntity> values) {
    }
}
