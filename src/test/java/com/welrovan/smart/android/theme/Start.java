/*
 * Runs the detail screen in Robolectric against the mock theme server, prints the header, the
 * pager size and the related rows, and writes the window to a PNG. System properties can add a
 * click on the action button, with or without the launcher installed. After the click it reports
 * any dialog or started activity.
 */
package com.welrovan.smart.android.theme;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.recyclerview.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.io.FileOutputStream;
import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;

/**
 * The README's start: runs the app's launcher activity under Robolectric, fed by the theme server stand-in,
 * prints what the screen shows and saves it as target/start.png. With -Dclick it then clicks the action
 * button, with -Dlauncher after installing the launcher stand-in. Not part of the test run.
 */
@Config(qualifiers = "w360dp-h880dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        BaseThemeDetailActivity activity = startScreen();
        // 40 rounds of 25 ms looper time and a 50 ms sleep give background image loads time to
        // finish before anything is read.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(50);
        }
        System.out.println("Theme: " + text(activity, R.id.item_theme_name));
        System.out.println("Downloads: " + text(activity, R.id.item_theme_downloads) + "  Rating: "
                + text(activity, R.id.item_theme_rating) + " (stars: "
                + ((RatingBar) activity.findViewById(R.id.item_theme_ratingbar)).getRating() + ")");
        System.out.println("Button: " + text(activity, R.id.item_btn));
        PagerContainer pages = activity.findViewById(R.id.pc_themes_detail);
        System.out.println("Screenshot pages: " + pages.getViewPager().getAdapter().getCount());
        ViewGroup rows = rows(activity);
        for (int i = 1; i < rows.getChildCount(); i++) {
            System.out.println("Related: " + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_theme_name)).getText()
                    + "  " + ((TextView) rows.getChildAt(i).findViewById(R.id.theme_downloads)).getText());
        }
        View window = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the images' cross-fade; the second shows it done.
        window.draw(new Canvas(bitmap));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Saved the window as target/start.png");

        if (System.getProperty("click") != null) {
            if (System.getProperty("launcher") != null) {
                // Without -Dlauncher, the click shows the install-launcher dialog instead of
                // starting the launcher.
                Launcher.install(activity);
                System.out.println("Launcher stand-in installed: " + ThemeUtils.LAUNCHER_PACKAGE);
            }
            activity.findViewById(R.id.item_btn).performClick();
            // Runs the work the click posted before the dialog and the started intent are read.
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Either one may be absent, depending on whether the launcher is installed, so each is
            // printed only when present.
            if (dialog != null) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
            }
            if (started != null) {
                System.out.println("Started: " + started + " package=" + started.getStringExtra("package"));
            }
            // Applying with the launcher present also finishes the screen.
            System.out.println("Screen finishing: " + activity.isFinishing());
        }
    }
}
