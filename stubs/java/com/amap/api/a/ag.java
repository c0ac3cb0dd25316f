// Stand-in for the map SDK's internal circle delegate interface, with the members com/amap/api/a calls.
package com.amap.api.a;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

interface ag {
    /** Sets the radius in metres. */
    void a(double radius) throws RemoteException;

    /** Sets the centre. */
    void a(LatLng center) throws RemoteException;

    /** The circle's id. */
    String c() throws RemoteException;
}
