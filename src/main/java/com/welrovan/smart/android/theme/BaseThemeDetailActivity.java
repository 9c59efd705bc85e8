/*
 * Shows this app's own theme as the header of one RecyclerView, with related catalog themes as
 * rows below it. onCreate connects Glide to theme package assets, refreshes ThemeUtils, then
 * chains two asynchronous lookups: first the theme for this package, then the themes related to
 * it, which fill the adapter. onResume refreshes ThemeUtils again and has the adapter re-check
 * installed packages.
 */
package com.welrovan.smart.android.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.smart.android.theme.adapter.DetailsThemesAdapter;
import com.welrovan.smart.android.theme.image.ThemeAssetModelLoaderFactory;
import com.welrovan.smart.android.theme.image.ThemeAssetUri;
import com.welrovan.smart.android.theme.utils.AppModel;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.io.InputStream;
import java.util.List;

/**
 * The theme detail screen: this app's own theme from the catalog, with its related themes below.
 */
public class BaseThemeDetailActivity extends Activity {
    /**
     * Created in onCreate; onResume and onItemSelected use it, so they rely on onCreate having run
     * first.
     */
    private DetailsThemesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets Glide turn a ThemeAssetUri into an InputStream, which an installed theme's
        // screenshots need.
        Glide.get(this).register(ThemeAssetUri.class, InputStream.class, new ThemeAssetModelLoaderFactory(getApplicationContext()));
        ThemeUtils.get().update(this);
        adapter = new DetailsThemesAdapter(this);
        RecyclerView list = new RecyclerView(this);
        list.setAdapter(adapter);
        setContentView(list);
        ThemeUtils.get().getThemeByPackage(this, getPackageName(), new ThemeUtils.ThemeReader() {
            @Override
            public void onTheme(final ThemePojo theme) {
                // Related themes are looked up from the theme delivered here, so this call cannot
                // run before the outer lookup.
                ThemeUtils.get().getRelatedTheme(BaseThemeDetailActivity.this, theme, new ThemeUtils.ThemesReader() {
                    @Override
                    public void onThemes(AppModel launcher, List<ThemePojo> themes) {
                        adapter.addItems(themes);
                        adapter.notifyDataSetChanged();
                        // Binds the header, which the notify above skipped while it had no theme
                        adapter.setTheme(theme, launcher);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Packages can be installed or removed while the screen is away. Refreshing ThemeUtils
        // first lets updatePackages see the change.
        ThemeUtils.get().update(this);
        adapter.updatePackages();
    }

    public void onItemSelected(int position) {
        adapter.setPosition(position);
    }
}
