/*
 * Pairs a string key with a Double value that may be null.
 */
package com.obdenix.xxuntong.model;

public class KeyValue {

    public String key;

    public Double value;
}
