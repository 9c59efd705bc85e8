package com.welrovan.smart.android.theme.image;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * A ModelLoaderFactory that produces ModelLoaders which read the theme package asset named by a
 * ThemeAssetUri into an {@link java.io.InputStream}.
 */
public class ThemeAssetModelLoaderFactory implements ModelLoaderFactory<ThemeAssetUri, InputStream> {

    private Context appContext;

    /**
     * This context serves every loader built. The context handed to build is not used.
     */
    public ThemeAssetModelLoaderFactory(Context context) {
        appContext = context;
    }

    @Override
    public ModelLoader<ThemeAssetUri, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new ThemeAssetModelLoader(appContext);
    }

    @Override
    public void teardown() {
        // Do nothing, this instance doesn't own the context.
    }
}
