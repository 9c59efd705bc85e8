/*
 * Adapter for the theme detail screen. Row 0 is a header showing one theme's name, downloads and
 * rating, a paging screenshot carousel and an action button; the rows after it list other themes
 * through the base item holder. setTheme, setPosition and disable store state and rebind only row
 * 0, and onBindViewHolder hands that state to HeaderViewHolder.onBind. The carousel advances every
 * 2 seconds through a Handler, and the page it lands on is written back into itemPos so a rebind
 * restores it. Touching the carousel calls disable, which stops auto-scrolling from then on.
 */
package com.welrovan.smart.android.theme.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovan.smart.android.theme.BaseThemeDetailActivity;
import com.welrovan.smart.android.theme.image.ThemeAssetUriImpl;
import com.welrovan.smart.android.theme.utils.AppModel;
import com.welrovan.smart.android.theme.utils.LocalThemeManager;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.util.List;

import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class DetailsThemesAdapter extends BaseThemeAdapter {
    private ThemePojo mTheme;
    private AppModel appModel;
    /**
     * Set when the user touches the carousel; nothing here clears it again.
     */
    private boolean disable = false;
	 /**
	  * Carousel page to restore on rebind, updated both by the header's page listener and by
	  * setPosition.
	  */
	 private int itemPos = 0;

    public DetailsThemesAdapter(Fragment fragment) {
        super(fragment);
    }

    public DetailsThemesAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
		final int itemCount = mItemList.size();
        if (position == 0)
            return TYPE_HEADER;
        else if (itemCount == 0)
            return TYPE_EMPTY;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
    	// One header row plus one row per theme: 3 themes give 4 rows, and an empty list gives
    	// only the header.
    	return mItemList.size() != 0 ? mItemList.size() + 1 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
    	return  new ThemeItemViewHolder(inflater.inflate(R.layout.adapter_item_theme, parent, false));    
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Inflates the detail layout into this class's own HeaderViewHolder, which shadows the
    	// base class's holder of the same name; the base method still builds the empty and item
    	// rows.
    	if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.adapter_item_detail, parent, false));
        }
    	return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // List rows are offset by the header, so row 1 binds mItemList.get(0).
        if (position > 0 && holder instanceof ThemeItemViewHolder) {
            final ThemeItemViewHolder h = (ThemeItemViewHolder) holder;
            ThemePojo model = mItemList.get(position - 1);
            h.onBind(mActivity, model, applied);
        } else if (position == 0 && holder instanceof HeaderViewHolder) {
        	// The header stays unbound until setTheme supplies a theme.
        	if (mTheme != null) {
        		final HeaderViewHolder h = (HeaderViewHolder) holder;
	        	h.onBind(this, mTheme, appModel);
	        	// The jump is not animated, so a rebind lands straight on the saved page instead
	        	// of scrolling to it.
	        	h.mViewPagerTop.setCurrentItem(itemPos, false);
	        	// After the user touches the pager, auto-scroll stays stopped on every later rebind,
	        	// since onBind itself resets direction to 1.
	        	if (disable) {
	        		h.direction = 0;
	        	}
        	}
        }
    }

    public void setTheme(ThemePojo theme, AppModel appModel) {
        this.mTheme = theme;
        this.appModel = appModel;
        // Only the header depends on the theme, so only row 0 is rebound.
        notifyItemChanged(0);
    }

    public void disable() {
    	// Touches after the first one return here, so the header is not rebound on each touch.
    	if (disable)
    		return;
    	disable = true;
    	notifyItemChanged(0);
    }

    public void updatePackages() {
        notifyDataSetChanged();
    }
    
    public void setPosition(int p) {
    	itemPos = p;
    	notifyItemChanged(0);
	}

    /**
     * Pager over one theme's screenshots. For an installed theme whose local copy is found, images
     * come from that package's assets; otherwise they come from the screenshot URLs.
     */
    private static class PromoPager extends PagerAdapter {
        private BaseThemeDetailActivity activity;
		private ThemePojo themePojo;
        private final LayoutInflater mInflater;

        @Override
        public int getCount() {
            return screenshots.size();
        }

        List<String> screenshots;
        private ThemePojo themeLocal;

        PromoPager(BaseThemeDetailActivity activity, ThemePojo theme) {
            this.activity = activity;
            this.themePojo = theme;
            screenshots = theme.getScreenshots();
            this.mInflater = activity.getLayoutInflater();
            if (themePojo.isInstalled())
            	themeLocal = LocalThemeManager.getInstalledThemesByPackage(activity, theme.getPackageName());
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mInflater.inflate(R.layout.item_pager_full_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            if (!themePojo.isInstalled() || themeLocal == null)
                Glide.with(activity.getApplicationContext()).load(screenshots.get(position)).placeholder(R.drawable.empty_screen).into(imageView);
            else
                Glide.with(activity.getApplicationContext()).load(new ThemeAssetUriImpl(themePojo.getPackageName(), themeLocal.getScreenshots().get(position))).placeholder(R.drawable.empty_screen).into(imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the page index to the activity.
                    activity.onItemSelected(position);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        DetailsThemesAdapter adapter;
    	private TextView tvName, tvDownload, tvRating;
        private RatingBar ratingBar;
        private ViewPager mViewPagerTop;
        private ViewPager.OnPageChangeListener mPageListener;
        final PagerContainer container;
        
        private Handler mHandler = new Handler();
		int direction = 0;
        /**
         * Ping-pongs through the screenshots every 2 seconds: with 4 pages it goes
         * 0,1,2,3,2,1,0,... direction is the step, 1 or -1, and 0 stops the loop.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
            	// Stops the loop when it is switched off or the hosting activity is gone, so no
            	// page change reaches a destroyed screen.
            	if (direction == 0 || ((Activity) itemView.getContext()).isDestroyed()) {
            		return;
            	}
                int count = mViewPagerTop.getAdapter().getCount();
                // An empty pager ends the loop, because the runnable is not reposted.
                if (count == 0) return;
                int currentItem = mViewPagerTop.getCurrentItem();
                if (currentItem >= count -1) {
                    direction = -1;
                } else if (currentItem == 0) {
                    direction = 1;
                }
                mViewPagerTop.setCurrentItem((currentItem + direction) % count, true);
                // Reposts itself, so the loop runs until direction is 0 or the screen is destroyed.
                mHandler.postDelayed(mRunnable, 2000);
            }
        };

        public HeaderViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.item_theme_name);
            tvDownload = (TextView) view.findViewById(R.id.item_theme_downloads);
            tvRating = (TextView) view.findViewById(R.id.item_theme_rating);
            ratingBar = (RatingBar) view.findViewById(R.id.item_theme_ratingbar);
            container = (PagerContainer) view.findViewById(R.id.pc_themes_detail);
            // The rating bar's progress drawable must be a LayerDrawable with at least three
            // layers, or this cast or the index below fails.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(COLOR_INSTALL, PorterDuff.Mode.SRC_ATOP);  // filled stars
        }
        
        public void onBind(final DetailsThemesAdapter adapter, final ThemePojo pojo, final AppModel appModel) {
            tvName.setText(pojo.getName());
            if (pojo.getDownloads() == 0)
            	tvDownload.setVisibility(View.INVISIBLE);
            else {
            	tvDownload.setVisibility(View.VISIBLE);
            	tvDownload.setText(pojo.getDownloads() + "+");
            }
            float rating = pojo.getRating();
            tvRating.setText(rating + "");
            ratingBar.setRating(rating);

            // Screenshot pager
            mViewPagerTop = container.getViewPager();
            // The header's context must be a BaseThemeDetailActivity, because both the pager and
            // the button call into it.
            final BaseThemeDetailActivity activity = (BaseThemeDetailActivity) itemView.getContext();
            // A new pager adapter is built on each bind, so the carousel always shows the
            // screenshots of the theme passed in.
            PromoPager adapterTop = new PromoPager(activity, pojo);
            mViewPagerTop.setAdapter(adapterTop);
            mViewPagerTop.setClipChildren(true);
            // Keeps every screenshot page alive, so swiping back and forth does not reinstantiate
            // pages and reload their images.
            mViewPagerTop.setOffscreenPageLimit(mViewPagerTop.getAdapter().getCount());
            // A new listener is added on every bind, replacing the one of the previous bind.
            mViewPagerTop.removeOnPageChangeListener(mPageListener);
            mViewPagerTop.addOnPageChangeListener(mPageListener = new ViewPager.OnPageChangeListener() {
				@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				// This method will be invoked when a new page becomes selected.
				@Override public void onPageSelected(int position) {
					// Saved into the adapter so that the next rebind in onBindViewHolder restores
					// this page.
					adapter.itemPos = position;
				}
				// Called when the scroll state changes.
				@Override public void onPageScrollStateChanged(int state) {}
            });
            
            // Any touch on the carousel ends auto-scrolling through the adapter's disable.
            container.setPageItemClickListener(new PageItemClickListener() {
				@Override
				public void onTouch() {
					adapter.disable();
				}
            });
            
            // Action button
            final Button button = (Button) itemView.findViewById(R.id.item_btn);
            boolean needDownload = false;
            // Picks the button action. For example, a store version of 5 against an installed
            // version code of 4 gives Update and opens the theme page; an equal or lower store
            // version gives Apply; a theme that is not installed gives Download now.
            if (pojo.isInstalled()){
            	if (pojo.getVersion() > ThemeUtils.get().getVersionCode(activity.getApplicationContext(), pojo.getPackageName())){
            		needDownload = true;
            		button.setText(R.string.btn_update_theme);
            	} else {
            		button.setText(R.string.btn_apply_theme);
            	}
            } else {
            	needDownload = true;
            	button.setText(R.string.btn_download_now);
            }
            
            final boolean finalNeedDownload = needDownload;
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Without the launcher neither action can work, so the launcher's page is
                	// opened instead.
                	if (!ThemeUtils.get().isLauncherInstalled(activity)) {
                		ThemeUtils.openLauncherPage(activity, appModel);
                	} else {
                		if (finalNeedDownload) {
                            ThemeUtils.openThemePage(activity, pojo);
                        } else {
                        	ThemeUtils.applyTheme(activity);
                        }
                	}
                }
            });
            // Starts the carousel loop. Removing pending callbacks first stops earlier binds from
            // leaving extra runnables queued, which would advance pages more than once every 2
            // seconds.
            direction = 1;
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 2000);
        }
    }
}
