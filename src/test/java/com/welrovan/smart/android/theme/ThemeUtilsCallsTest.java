/*
 * Tests ThemeUtils' helpers that hand work to other apps: each test calls a helper on a
 * Robolectric activity, then takes the intents it started or broadcast from the shadow records and
 * checks their action, data and extras. Started intents are taken through started(), one per call.
 * ThemeUtils.LAUNCHER_PACKAGE is a static field, so the value set in the first test stays for the
 * tests that run after it.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ThemeUtilsCallsTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own created and resumed
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each call takes one recorded started intent off the shadow's list.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The argument is spliced in before the closing brace, so it must be empty or begin with a
     * comma: ", urlDownload: 'x'" yields {packageName: ..., name: ..., urlDownload: 'x'}, which
     * org.json's lenient parser accepts despite the unquoted keys.
     */
    private ThemePojo theme(String json) throws Exception {
        return new ThemePojo(new JSONObject("{packageName: 'com.welrovan.theme.neon', name: 'Neon Night'" + json + "}"));
    }

    @Test
    public void theShareCallsOpenAChooserWithTheirMessage() {
        // The expected launcher share text embeds this package in its store link.
        ThemeUtils.LAUNCHER_PACKAGE = "com.welrovan.smart.android.launcher";
        ThemeUtils.shareLauncher(activity);
        ThemeUtils.shareLauncherTheme(activity, "http://127.0.0.1/neon", "Neon Night");

        // The theme text comes first, the reverse of the call order, so the loop relies on
        // started() handing back the latest intent first.
        for (String text : new String[] {"Try the Neon Night theme: http://127.0.0.1/neon",
                "Try this launcher: \"https://play.google.com/store/apps/details?id=com.welrovan.smart.android.launcher\""}) {
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Joining action, type and text into one string makes a failing assertion show all
            // three at once.
            assertEquals(Intent.ACTION_SEND + " text/plain " + text,
                    send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void theStoreCallsOpenTheStoreAppsPage() throws Exception {
        ThemeUtils.openMarketPackage(activity, "com.welrovan.smart.android.launcher");
        assertEquals("market://details?id=com.welrovan.smart.android.launcher", started().getDataString());
        ThemeUtils.openThemePage(activity, theme(""));
        assertEquals("market://details?id=com.welrovan.theme.neon", started().getDataString());
    }

    @Test
    public void withoutAStoreAppTheyOpenTheDownloadUrlOrTheStoresWebPage() throws Exception {
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        ThemeUtils.openThemePage(activity, theme(", urlDownload: 'http://127.0.0.1/neon.apk'"));
        assertEquals("http://127.0.0.1/neon.apk", started().getDataString());
        ThemeUtils.openThemePage(activity, theme(""));
        assertEquals("http://play.google.com/store/apps/details?id=com.welrovan.theme.neon", started().getDataString());
        ThemeUtils.openMarketPackage(activity, "com.welrovan.smart.android.launcher");
        assertEquals("http://play.google.com/store/apps/details?id=com.welrovan.smart.android.launcher",
                started().getDataString());
    }

    @Test
    public void uninstallAndTheBadgeSendTheirIntents() {
        ThemeUtils.uninstall(activity, "com.welrovan.theme.neon");
        ThemeUtils.get().setLocalBadge(activity, BaseThemeDetailActivity.class, 3);

        Intent delete = started();
        assertEquals(Intent.ACTION_DELETE + " package:com.welrovan.theme.neon", delete.getAction() + " " + delete.getDataString());
        // The badge goes out as a broadcast, not an activity start, so it is read from the
        // application's broadcasts.
        Intent badge = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.UNREAD_CHANGED", badge.getAction());
        assertEquals(new ComponentName(activity, BaseThemeDetailActivity.class), badge.getParcelableExtra("component_name"));
        assertEquals(3, badge.getIntExtra("unread_number", 0));
    }
}
