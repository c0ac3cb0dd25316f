// Stand-in for the push SDK's PushManager. No push service is reachable here: initialize gives the
// app a stable client id, kept in the app's preferences, and nothing is sent or received.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "push_client";
    private static final String KEY = "clientid";
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Makes the client id on the first run; later runs keep it. */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY, null) == null) {
            prefs.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** The client id, or null before the first initialize. */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
