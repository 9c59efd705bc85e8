/*
 * Stand-in for the coverflow library's PagerContainer (me.crosswall.lib.coverflow.core), which no registry
 * serves: a frame around its ViewPager child that tells its PageItemClickListener when the pager is touched,
 * and lets the touch go on to the page.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    private ViewPager pager;
    private PageItemClickListener listener;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouch();
        }
        return false;
    }
}
