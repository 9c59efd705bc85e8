/*
 * Stand-in for the Android support library's ViewPager (android.support.v4.view), which no registry serves
 * in this form: it instantiates every page of its adapter, shows the current one, and tells its listeners
 * when another page is selected. Pages change through setCurrentItem; there is no swiping.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<Object> pages = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < pages.size(); i++) {
            this.adapter.destroyItem(this, i, pages.get(i));
        }
        pages.clear();
        this.adapter = adapter;
        current = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            pages.add(adapter.instantiateItem(this, i));
        }
        showCurrent();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** Every page is kept alive here, whatever the limit. */
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * smoothScroll is ignored and the page switches at once, where the support ViewPager scrolls
     * to it.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        showCurrent();
        for (int i = 0; changed && i < listeners.size(); i++) {
            listeners.get(i).onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.setVisibility(adapter.isViewFromObject(page, pages.get(current)) ? VISIBLE : GONE);
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
