// Stand-in for the map SDK's internal overlay delegate interface, with the members com/amap/api/a
// overrides.
package com.amap.api.a;

import android.graphics.Canvas;
import android.os.RemoteException;

interface ak {
    /** Removes the overlay from the map. */
    void b() throws RemoteException;

    /** The overlay's id. */
    String c() throws RemoteException;

    void a(float zIndex);

    float d();

    void a(boolean visible);

    boolean e();

    /** Whether the overlay lies in the visible map area. */
    boolean a();

    int f();

    boolean a(ak other) throws RemoteException;

    void a(Canvas canvas);

    /** Releases the overlay. */
    void m();
}
