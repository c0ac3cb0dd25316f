/*
 * Single-method callback through which a caller is handed a new double value.
 */
package com.obdenix.xxuntong.widget;

public interface WeightCallback {
    void onWeightChanged(double value);
}
