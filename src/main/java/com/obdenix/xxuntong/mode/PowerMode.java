/*
 * Location power modes, each carrying the code string that modifyLocationModel sends as LModel.
 */
package com.obdenix.xxuntong.mode;

public enum PowerMode {
    SaftMode("01"), SleepMode("10"), SaveElecMode("90");

    private String code;

    private PowerMode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
