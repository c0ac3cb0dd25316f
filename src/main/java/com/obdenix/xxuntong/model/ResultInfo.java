/*
 * Holds a code, a name and a value, all strings.
 */
package com.obdenix.xxuntong.model;

public class ResultInfo {

    public String code;

    public String name;

    public String value;
}
