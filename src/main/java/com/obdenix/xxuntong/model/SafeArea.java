package com.obdenix.xxuntong.model;

import java.io.Serializable;

/**
 * A geo-fence of one baby; coordX is the latitude and coordY the longitude, distance the radius in
 * metres.
 */
public class SafeArea implements Serializable {
    public int id;
    public String bid;
    public String name;
    public String address;
    /**
     * The coordinates and the radius are kept as text and must be parsed before any use as
     * numbers.
     */
    public String coordX;
    public String coordY;
    public String distance;
    public String enterTime;
    public String outTime;
    public String weeks;
    public String relativeInfo;
}
