package com.obdenix.xxuntong.model;

import com.amap.api.maps2d.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * A watch report: a pushed alarm message or a position; latLng is in map coordinates.
 */
public class AlarmMessage implements Serializable {
    public String baid;
    public String babyBarcode;
    public String title;
    public String message;
    /**
     * LatLng is not Serializable. If this field were not transient, serializing a report would
     * throw; writeObject carries the point instead.
     */
    public transient LatLng latLng;
    public String addressDesc;
    public String power;
    public String locationTime;
    public String locationType;
    public String createTime;
    public String uid;
    public String deviceToken;
    public String deviceType;

    /** LatLng is not Serializable: its two coordinates travel in its place. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, and readObject reads it back in the same order. A null
        // point is written as null and restored as null.
        out.writeObject(latLng == null ? null : new double[] { latLng.latitude, latLng.longitude });
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        double[] point = (double[]) in.readObject();
        // Index 0 is the latitude and index 1 the longitude, as writeObject stores them.
        latLng = point == null ? null : new LatLng(point[0], point[1]);
    }

    /** The same report: taken at the same time at the same place (the track's duplicates). */
    @Override
    public boolean equals(Object o) {
        // Two reports with no time and no point are equal. Other fields, such as the message, are
        // not compared.
        return o instanceof AlarmMessage && Objects.equals(locationTime, ((AlarmMessage) o).locationTime)
                && Objects.equals(latLng, ((AlarmMessage) o).latLng);
    }
}
