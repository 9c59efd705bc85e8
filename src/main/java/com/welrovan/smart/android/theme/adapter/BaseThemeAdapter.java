/*
 * Base RecyclerView adapter for theme lists. It keeps the list of ThemePojo items and the package
 * of the currently applied theme, and it builds holders for the header, empty and item view types.
 * Subclasses supply the item holder, the counts and the binding. ThemeItemViewHolder fills one row
 * from a theme: it loads the remote thumbnail with Glide and, if that fails for an installed
 * theme, loads the cover from the theme package's assets instead. Tapping a row opens the theme's
 * page only when the host activity is a BaseThemeDetailActivity.
 */
package com.welrovan.smart.android.theme.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welrovan.smart.android.theme.BaseThemeDetailActivity;
import com.welrovan.smart.android.theme.image.ThemeAssetUriImpl;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types that subclasses return from getItemViewType; onCreateViewHolder dispatches on
	 * them and throws for any other value.
	 */
	public static final int TYPE_ITEM = 0;
    protected static final int TYPE_EMPTY = 1;
    protected static final int TYPE_HEADER = 2;
    /**
     * ARGB text colors. Rows of installed themes use COLOR_INSTALL for the name and downloads;
     * other rows use the two normal shades.
     */
    protected static final int COLOR_INSTALL = 0xFF009BD3;
    protected static final int COLOR_UPDATE = 0xFFFF771D;
    protected static final int COLOR_NORMAL = 0xFF262626;
    protected static final int COLOR_NORMAL2 = 0xFF575757;

    protected final Activity mActivity;
    protected final LayoutInflater inflater;
    protected final List<ThemePojo> mItemList = new ArrayList<>();
	/**
	 * Package of the applied theme, read once in the constructor and passed to each item bind so
	 * that theme's row shows its applied marker; nothing here refreshes it later.
	 */
	protected String applied;

    public BaseThemeAdapter(Activity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
        applied = ThemeUtils.get().getThemePackage(mActivity);
    }

    /**
     * The fragment must already be attached, since its activity supplies both the inflater and the
     * applied-package lookup.
     */
    public BaseThemeAdapter(Fragment fragment) {
        mActivity = fragment.getActivity();
        inflater = LayoutInflater.from(mActivity);
        applied = ThemeUtils.get().getThemePackage(mActivity);
    }

    /**
     * Replaces the whole list rather than appending to it, and sends no change notification, so
     * the caller has to refresh the view.
     */
    public void addItems(List<ThemePojo> models) {
        mItemList.clear();
        mItemList.addAll(models);
    }

    public abstract void updatePackages();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and empty rows share the same plain layout here; subclasses override this method
        // to inflate a real header, as DetailsThemesAdapter does.
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.adapter_item_empty, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.adapter_item_empty, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            return onCreateItemViewHolder(parent);
        }
        throw new RuntimeException("Invalid view type " + viewType);
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class ThemeItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvName, tvDownloads;
        public final ImageView imImage, imApplied;

        public ThemeItemViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_theme_name);
            this.imImage = (ImageView) itemView.findViewById(R.id.im_theme_thumb);
            this.imApplied = (ImageView) itemView.findViewById(R.id.im_theme_dl);
            this.tvDownloads = (TextView) itemView.findViewById(R.id.theme_downloads);
        }

         public void onBind(final Activity mActivity, final ThemePojo model, String applied) {
            tvName.setText(model.getName());
            Glide.with(itemView.getContext().getApplicationContext())
                    .load(model.getUrlThumb()).thumbnail(0.4f)
                    .placeholder(R.drawable.empty_cover)
                    .error(R.drawable.empty_cover)
                    .listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
							if (model.isInstalled()) {
								Glide.with(itemView.getContext().getApplicationContext())
										.load(new ThemeAssetUriImpl(model.getPackageName(), "preview/cover"))
										.placeholder(R.drawable.empty_cover)
										.error(R.drawable.empty_cover)
										.into(imImage);
							}
							return true;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							// Returning false lets Glide put the loaded thumbnail into the view as
							// usual.
							return false;
						}
					}).into(imImage);
            // Only some layouts contain the store icon, so it is looked up first and its
            // visibility set only when it is present.
            final View ps = itemView.findViewById(R.id.im_play_store);
            if (ps != null)
            	itemView.findViewById(R.id.im_play_store).setVisibility(model.isInstalled() ? View.GONE : View.VISIBLE);
            // Downloads are shown as a lower bound, e.g. 1000 is shown as "1000+".
            tvDownloads.setText(model.getDownloads() + "+");
            imApplied.setVisibility(model.isApplied(applied) ? View.VISIBLE : View.INVISIBLE);
            tvName.setTextColor(model.isInstalled() ? COLOR_INSTALL : COLOR_NORMAL);
            tvDownloads.setTextColor(model.isInstalled() ? COLOR_INSTALL : COLOR_NORMAL2);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mActivity instanceof BaseThemeDetailActivity) {
                                ThemeUtils.openThemePage(mActivity, model);
                            }
                        }
                    });
        }
    }
}
