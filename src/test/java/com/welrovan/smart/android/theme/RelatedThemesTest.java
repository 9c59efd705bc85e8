package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertEquals;

import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class RelatedThemesTest extends AppTest {

    @Test
    public void sharedTagsComeFirstThenNewerAndInstalledThemesAreLeftOut() throws Exception {
        ThemeUtils.get().writeResponse(context, catalog(server));
        installTheme("com.welrovan.theme.ocean", 4);
        ThemeUtils.get().update(context);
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
}
