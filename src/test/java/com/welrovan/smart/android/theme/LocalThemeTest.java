/*
 * Checks images that come from installed theme packages rather than the network. These are the own
 * theme's screenshots, read from its own assets, and a row's preview cover when its thumbnail
 * download fails. Colours are compared after the loaded drawable is rendered.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.recyclerview.R;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.welrovan.smart.android.theme.utils.LocalThemeManager;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Native graphics make drawing produce real pixels, which the colour checks read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalThemeTest extends AppTest {

    /** The colour of the image an ImageView shows once Glide has loaded it, at RGB_565's precision, Glide's default. */
    private static int loadedColour(final ImageView view) {
        await(() -> view.getDrawable() instanceof GlideDrawable || view.getDrawable() instanceof TransitionDrawable);
        // During Glide's cross-fade, layer 1 of the TransitionDrawable is the loaded image.
        Drawable image = view.getDrawable() instanceof TransitionDrawable
                ? ((TransitionDrawable) view.getDrawable()).getDrawable(1) : view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.setBounds(0, 0, 4, 4);
        image.draw(new Canvas(bitmap));
        // The mask keeps alpha and the top 5, 6 and 5 bits of red, green and blue, so the value
        // survives RGB_565 decoding.
        return bitmap.getPixel(2, 2) & 0xFFF8FCF8;
    }

    @Test
    public void theInstalledThemesScreenshotsLoadFromItsOwnAssets() throws Exception {
        BaseThemeDetailActivity activity = startScreen();
        PagerContainer pages = activity.findViewById(R.id.pc_themes_detail);

        assertEquals(0xFF283490, loadedColour((ImageView) pages.getViewPager().getChildAt(0)));
    }

    @Test
    public void anInstalledThemesRowWhoseThumbnailFailsShowsItsPreviewCover() throws Exception {
        // The saved catalog points the ocean thumbnail at a path the server does not have.
        ThemeUtils.get().writeResponse(context, catalog(server).replace("thumbs/ocean.png", "thumbs/missing.png"));
        ActivityController<BaseThemeDetailActivity> screen = Robolectric.buildActivity(BaseThemeDetailActivity.class).setup();
        installTheme("com.welrovan.theme.ocean", 4);
        // Gives the fake package this app's resources, so its assets, and with them its preview
        // cover, can be read.
        ShadowPackageManager.resources.put("com.welrovan.theme.ocean", context.getResources());

        // onResume re-checks installed packages, and that makes the row show the installed theme's
        // cover.
        screen.pause().resume();

        ImageView thumb = rows(screen.get()).getChildAt(1).findViewById(R.id.im_theme_thumb);
        assertEquals(0xFF3850B0, loadedColour(thumb));
    }

    @Test
    public void aPackageThatIsNotThereHasNoLocalTheme() {
        assertNull(LocalThemeManager.getInstalledThemesByPackage(context, "com.welrovan.theme.absent"));
    }
}
