// Stand-in for the push SDK's internal converter of task entries to and from JSON
// ({"key": "file name", ...}).
package com.igexin.push.core.a;

import com.igexin.push.core.bean.e;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class f {
    private static f instance;

    public static synchronized f a() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    public com.igexin.push.core.bean.f a(JSONObject json) throws JSONException {
        com.igexin.push.core.bean.f entries = new com.igexin.push.core.bean.f();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            entries.b().put(key, new e(json.getString(key)));
        }
        return entries;
    }

    public String b(com.igexin.push.core.bean.f entries) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, e> entry : entries.b().entrySet()) {
            map.put(entry.getKey(), entry.getValue().c());
        }
        return new JSONObject(map).toString();
    }
}
