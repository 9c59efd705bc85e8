package com.welrovan.smart.android.theme.utils;

import org.json.JSONObject;

/**
 * The launcher that applies themes, as the catalog's {@code launcher} object describes it.
 */
public class AppModel {
    private String name;
    private String packageName;

    /**
     * Leaves both fields null. The tests pass an instance built this way as an empty launcher.
     */
    public AppModel() {
    }

    public AppModel(JSONObject json) {
        read(json);
    }

    /**
     * optString turns a missing key into an empty string, so after read neither getter returns
     * null.
     */
    public void read(JSONObject json) {
        name = json.optString("name");
        packageName = json.optString("packageName");
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
