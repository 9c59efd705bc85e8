package com.welrovan.smart.android.theme.image;

import android.net.Uri;

/**
 * Glide model for an asset file of an installed theme package, as {@code cmm_theme_resource://<package>?<name>}.
 */
public interface ThemeAssetUri {
    /**
     * Per the format above, the host is the package and the query is the asset name.
     */
    Uri getUri();
}
