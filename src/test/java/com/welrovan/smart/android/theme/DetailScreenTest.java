/*
 * Checks the detail screen as a user sees it: the header's name, downloads and rating, the related
 * rows and their order, and a row click. Also checks that the screenshot pager scrolls by itself
 * and stops on a touch and when the screen is destroyed.
 */
package com.welrovan.smart.android.theme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.recyclerview.R;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DetailScreenTest extends AppTest {

    @Test
    public void showsItsThemeAndTheRelatedThemesInOrder() {
        BaseThemeDetailActivity activity = startScreen();

        assertEquals("Blue Aurora", text(activity, R.id.item_theme_name).toString());
        assertEquals("12000+", text(activity, R.id.item_theme_downloads).toString());
        assertEquals("4.5", text(activity, R.id.item_theme_rating).toString());
        ViewGroup rows = rows(activity);
        StringBuilder shown = new StringBuilder();
        // Row 0 is the header, so related themes start at 1. Downloads show with a plus sign, and
        // 0 shows as 0+.
        for (int i = 1; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_theme_name)).getText()).append(' ')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.theme_downloads)).getText()).append(", ");
        }
        assertEquals("Ocean Depth 5200+, Paper White 3100+, Neon Night 800+, Green Forest 0+, ", shown.toString());
    }

    @Test
    public void aRowClickOpensThatThemesStorePage() {
        BaseThemeDetailActivity activity = startScreen();

        // Row 2 is the second related theme, Paper White, which comes after Ocean Depth at row 1.
        rows(activity).getChildAt(2).performClick();

        assertEquals("market://details?id=com.welrovan.theme.paper",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePagerScrollsBackAndForthStopsOnATouchAndSelectsAClickedPage() {
        BaseThemeDetailActivity activity = startScreen();
        PagerContainer container = activity.findViewById(R.id.pc_themes_detail);
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Each 2 second step moves one page. 12101 shows the pager reaching page 2, turning
            // back to 0 and heading up again.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            pages.append(container.getViewPager().getCurrentItem());
        }
        assertEquals("12101", pages.toString());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN, with no ACTION_UP, is enough to stop the scrolling: six seconds
        // later the page is still 1.
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewPager pager = container.getViewPager();
        assertEquals(1, pager.getCurrentItem());

        // Clicking a page makes it the current item.
        pager.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, container.getViewPager().getCurrentItem());
    }

    @Test
    public void thePagerStopsWhenTheScreenIsClosed() {
        ActivityController<BaseThemeDetailActivity> screen = Robolectric.buildActivity(BaseThemeDetailActivity.class).setup();
        await(() -> text(screen.get(), R.id.item_theme_name).length() > 0);
        ViewPager pager = ((PagerContainer) screen.get().findViewById(R.id.pc_themes_detail)).getViewPager();
        int page = pager.getCurrentItem();

        // After destroy, six seconds of looper time must not move the pager, so no scroll step can
        // still be queued.
        screen.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(page, pager.getCurrentItem());
    }
}
