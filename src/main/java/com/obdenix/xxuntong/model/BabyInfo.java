package com.obdenix.xxuntong.model;

import com.obdenix.xxuntong.mode.PowerMode;

import java.io.Serializable;

/**
 * A bound watch's baby, as the server's records give it; barcode is the key the server and the push
 * payload use.
 */
public class BabyInfo implements Serializable {
    public String bid;
    /**
     * The barcode scanned in CaptureActivity is also passed to bindDevice and requestTrace.
     */
    public String barcode;
    public String nickName;
    public String birthday;
    public String sex;
    public String height;
    public String weight;
    public String school;
    public String grade;
    public String mobileNum;
    public String headerUrl;
    /**
     * This field is not transient, so a BabyInfo serializes only if PowerMode is Serializable too.
     */
    public PowerMode locationMode;
    public String leftKey;
    public String rightKey;
    /** The logged-in user is the baby's main relation. */
    public boolean isMainRelation;
    public String relative;
    public String acceptInfo;
}
