/*
 * The ThemeAssetUri host is read as the package name and its query as the asset path. loadData
 * keeps the stream it opens in a field so that cleanup can close it after decoding.
 */
package com.welrovan.smart.android.theme.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataFetcher that retrieves an {@link java.io.InputStream} for a URI that identifies an
 * asset file of an installed theme package
 */
public class ThemeAssetFetcher implements DataFetcher<InputStream> {

    private final ThemeAssetUri model;
    private PackageManager manager;
    private InputStream inputStream;

    ThemeAssetFetcher(Context context, ThemeAssetUri model) {
        this.model = model;
        manager = context.getPackageManager();
    }

    @Override
    public String getId() {
        return model.getUri().toString();
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Cleared first, so a failed load leaves no earlier stream for cleanup to close.
        inputStream = null;
        String pName = model.getUri().getHost();
        try {
            // An unknown package throws NameNotFoundException, which is caught below and gives
            // null.
            Resources resources = manager.getResourcesForApplication(pName);
            String cName = model.getUri().getQuery();
            try {
                inputStream = resources.getAssets().open(cName);
            } catch (FileNotFoundException e) {

                // Fallback order is exact name, then name + .webp, then name + .jpg; for the query
                // preview the attempts are preview, preview.webp and preview.jpg.
                try {
                    inputStream = resources.getAssets().open(cName + ".webp");
                } catch (FileNotFoundException e1) {

                    try {
                        inputStream = resources.getAssets().open(cName + ".jpg");
                    } catch (FileNotFoundException e2) {
                    }
                }
            }

            // Null when none of the three names exists.
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void cleanup() {
        // Closes the stream that loadData opened, once Glide has decoded it.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // Ignored: the stream is done with.
            }
        }
    }

    @Override
    public void cancel() {
        // Cannot cancel
    }
}
