/*
 * Holds one theme parsed from a JSON object. Identity, links, version and time are fixed when it
 * is parsed. Downloads, rating and tags can be replaced later, as getRelatedTheme does when it
 * fills in a bare theme from the catalog. Installed state is not stored; it is asked of ThemeUtils
 * on each call.
 */
package com.welrovan.smart.android.theme.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One theme of the catalog (or of a theme package's own result.json).
 */
public class ThemePojo {
    private final String packageName;
    private final String name;
    private final String urlThumb;
    private final String urlDownload;
    private final int version;
    private final long time;
    private final List<String> screenshots;
    private int downloads;
    private float rating;
    private List<String> tags;

    /**
     * Only packageName and name are required and throw JSONException when absent. The other fields
     * default to empty strings, zero or empty lists.
     */
    public ThemePojo(JSONObject json) throws JSONException {
        packageName = json.getString("packageName");
        name = json.getString("name");
        urlThumb = json.optString("urlThumb");
        urlDownload = json.optString("urlDownload");
        version = json.optInt("version");
        time = json.optLong("time");
        downloads = json.optInt("downloads");
        rating = (float) json.optDouble("rating", 0);
        screenshots = strings(json.optJSONArray("screenshots"));
        tags = strings(json.optJSONArray("tags"));
    }

    /**
     * A missing array gives an empty list, never null, so callers can iterate screenshots and tags
     * without checks.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Reads ThemeUtils' current state, so the answer can change after ThemeUtils.update runs.
     */
    public boolean isInstalled() {
        return ThemeUtils.get().isInstalled(packageName);
    }

    /**
     * A null applied package, as getThemePackage returns when there is no launcher, simply yields
     * false.
     */
    public boolean isApplied(String applied) {
        return packageName.equals(applied);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public int getVersion() {
        return version;
    }

    public long getTime() {
        return time;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownload(int downloads) {
        this.downloads = downloads;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public List<String> getTag() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
