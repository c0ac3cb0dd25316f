// Stand-in for the map SDK's internal marker delegate interface, with the members com/amap/api/a calls.
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

interface aj {
    /** Moves the marker. */
    void a(LatLng position);

    /** Sets the rotation in degrees. */
    void a(float rotation) throws RemoteException;

    /** The marker's id. */
    String e();
}
