package com.welrovan.smart.android.theme.utils;

import android.content.Context;

import com.welrovan.smart.android.theme.api.RequestServiceImpl;

import org.json.JSONObject;

/**
 * Reads an installed theme package's own description, its bundled assets/result.json.
 */
public class LocalThemeManager {

    /**
     * @return that package's theme, with its screenshots as asset names inside the package, or null
     * when the package or its result.json is missing.
     */
    public static ThemePojo getInstalledThemesByPackage(Context context, String packageName) {
        try {
            // Throws for a package that is not installed, and the catch below turns that into
            // null.
            Context themeContext = context.createPackageContext(packageName, 0);
            String json = RequestServiceImpl.get().loadJSONFromAsset(themeContext);
            if (json != null) {
                // A result.json may list several themes; only the entry with this exact package
                // name is returned.
                for (ThemePojo pojo : RequestServiceImpl.get().parseThemesList(new JSONObject(json).getJSONArray("themes"))) {
                    if (pojo.getPackageName().equals(packageName)) {
                        return pojo;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, from a lookup, the asset or the JSON, ends in null rather than an
            // exception.
            e.printStackTrace();
        }
        return null;
    }
}
