/*
 * Glide model loader that gives each ThemeAssetUri request a fresh ThemeAssetFetcher bound to the
 * stored context; the requested width and height are not used.
 */
package com.welrovan.smart.android.theme.image;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * A ModelLoader capable of translating ThemeAssetUri models to streams via ThemeAssetFetcher.
 */
public final class ThemeAssetModelLoader implements ModelLoader<ThemeAssetUri, InputStream> {

    private Context context;

    ThemeAssetModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(ThemeAssetUri model, int width, int height) {
        return new ThemeAssetFetcher(context, model);
    }
}
