package com.welrovan.smart.android.theme.image;

import android.net.Uri;

import com.welrovan.smart.android.theme.utils.ThemeUtils;

public class ThemeAssetUriImpl implements ThemeAssetUri {
    final Uri uri;

    public ThemeAssetUriImpl(String pkgName, String cName) {
        uri = Uri.parse(ThemeUtils.CMM_SCHEME + "://" + pkgName + "?" + cName);
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
