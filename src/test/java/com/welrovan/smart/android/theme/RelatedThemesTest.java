/*
 * Checks how getRelatedTheme picks and orders related themes and fills in the given theme from the
 * catalog. Also checks that the order from getRelatedComparator does not depend on the input
 * order.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertEquals;

import com.welrovan.smart.android.theme.api.RequestServiceImpl;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class RelatedThemesTest extends AppTest {

    @Test
    public void sharedTagsComeFirstThenNewerAndInstalledThemesAreLeftOut() throws Exception {
        // The assertions below do not wait, so they rely on the saved catalog letting
        // getRelatedTheme answer at once.
        ThemeUtils.get().writeResponse(context, catalog(server));
        installTheme("com.welrovan.theme.ocean", 4);
        // Without update, the ocean package just installed would not count as installed and would
        // be listed.
        ThemeUtils.get().update(context);
        // Built with a name only; the assertions below show getRelatedTheme filling in its
        // downloads, rating and tags.
        ThemePojo own = new ThemePojo(new JSONObject("{packageName: '" + OWN + "', name: 'Blue Aurora'}"));
        final List<String> names = new ArrayList<>();

        ThemeUtils.get().getRelatedTheme(context, own, (launcher, themes) -> {
            for (ThemePojo theme : themes) {
                names.add(theme.getName());
            }
        });

        assertEquals(Arrays.asList("Paper White", "Neon Night", "Green Forest"), names);
        assertEquals(12000, own.getDownloads());
        assertEquals(4.5f, own.getRating(), 0);
        assertEquals(Arrays.asList("blue", "dark", "minimal"), own.getTag());
    }

    @Test
    public void themesEqualInTagsAndTimeGoByDownloadsThenNameWhateverTheirOrder() throws Exception {
        ThemePojo own = new ThemePojo(new JSONObject("{packageName: 'own', name: 'Own', tags: ['blue']}"));
        List<String> orders = new ArrayList<>();
        for (String given : Arrays.asList("BCA", "ACB", "CBA")) {
            List<ThemePojo> themes = new ArrayList<>();
            for (char name : given.toCharArray()) {
                // All three share a tag and a time; B has 9 downloads, and A and C have 5. Every
                // starting order must give ACB: A and C tie and fall back to name, and B follows
                // both.
                themes.add(new ThemePojo(new JSONObject("{packageName: 'p." + name + "', name: '" + name
                        + "', time: 7, downloads: " + (name == 'B' ? 9 : 5) + ", tags: ['blue']}")));
            }
            Collections.sort(themes, RequestServiceImpl.getRelatedComparator(own));
            StringBuilder order = new StringBuilder();
            for (ThemePojo theme : themes) {
                order.append(theme.getName());
            }
            orders.add(order.toString());
        }

        assertEquals(Arrays.asList("ACB", "ACB", "ACB"), orders);
    }
}
