/*
 * Base class for the tests. Each test gets a fresh mock theme server from ThemeServer. Shared
 * helpers start the detail screen, poll for asynchronous results, read views, load the catalog
 * JSON with its server placeholder filled in, and register fake theme packages with Robolectric's
 * package manager.
 */
package com.welrovan.smart.android.theme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.recyclerview.R;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.ThemeServer;

/** Runs the app against the theme server stand-in, with what the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The app's own package name, which the screen asks the catalog for.
     */
    protected static final String OWN = "com.welrovan.smart.android.theme";
    protected final Context context = RuntimeEnvironment.getApplication();
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = ThemeServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The theme detail screen, once it shows its theme. */
    protected static BaseThemeDetailActivity startScreen() {
        // setup runs the activity through create, start and resume. The theme arrives later
        // through callbacks, so the helper waits until the name is not empty.
        final BaseThemeDetailActivity activity = Robolectric.buildActivity(BaseThemeDetailActivity.class).setup().get();
        await(() -> text(activity, R.id.item_theme_name).length() > 0);
        return activity;
    }

    protected static void await(BooleanSupplier done) {
        // Each of at most 200 rounds first advances the main looper by 10 ms of fake time, for
        // posted UI work. It then sleeps 50 ms of real time, for background threads, so the wait
        // gives up after about 10 seconds of sleeping.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails here if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    protected static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** The list's rows: the header, then one for each related theme. */
    protected static ViewGroup rows(Activity activity) {
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) list.getChildAt(0);
    }

    /** The stand-in's catalog, with its image URLs on the given server. */
    protected static String catalog(MockWebServer server) throws Exception {
        // The file is read relative to the working directory. Each {server} mark becomes the mock
        // server's base URL, which ends in a slash.
        return new String(Files.readAllBytes(Paths.get("stubs/server/sense.json")), StandardCharsets.UTF_8)
                .replace("{server}", server.url("/").toString());
    }

    /** Installs a theme package, found by its APPLY_THEME activity as the launcher finds it. */
    protected void installTheme(String packageName, int versionCode) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        packageManager.installPackage(info);
        // Adds an activity named <package>.Theme that answers THEME_ACTION_APPLY. It carries the
        // DEFAULT category, which implicit activity intents need in order to match.
        ComponentName theme = new ComponentName(packageName, packageName + ".Theme");
        packageManager.addActivityIfNotPresent(theme);
        IntentFilter filter = new IntentFilter(ThemeUtils.THEME_ACTION_APPLY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(theme, filter);
    }
}
