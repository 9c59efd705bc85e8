/*
 * Checks the fallback in RequestServiceImpl.loadThemes. A good catalog response is saved and
 * served when the server later answers with an error, and with neither a server nor a saved copy
 * the listener gets onError. The tests redirect requests through the theme.server system property.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertEquals;

import com.welrovan.smart.android.theme.api.RequestServiceImpl;
import com.welrovan.smart.android.theme.utils.AppModel;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

public class CatalogCacheTest extends AppTest {
    /**
     * Each callback appends one entry, so growth in length shows that a call was answered.
     */
    private final StringBuilder heard = new StringBuilder();

    private void load() {
        final int before = heard.length();
        RequestServiceImpl.get().loadThemes(context, new RequestServiceImpl.IThemeLoadListener() {
            @Override
            public void setResult(AppModel launcher, List<ThemePojo> themes) {
                heard.append(themes.size()).append(" themes;");
            }

            @Override
            public void onError(String error) {
                heard.append("error;");
            }
        });
        await(() -> heard.length() > before);
    }

    @Test
    public void aGoodResponseIsSavedAndUsedWhenTheServerAnswersAnError() throws Exception {
        load();
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        // Later loads go to a server whose one queued answer is a 500, yet the saved catalog must
        // still yield five themes.
        System.setProperty("theme.server", failing.url("/").toString());

        load();

        assertEquals("5 themes;5 themes;", heard.toString());
        // Exactly one request reached that server, so the saved copy was used after a real
        // failure, not in place of a request.
        assertEquals(1, failing.getRequestCount());
        failing.shutdown();
    }

    @Test
    public void withNoServerAndNoSavedCatalogTheListenerGetsOnError() {
        // Port 1 on localhost refuses connections, and a fresh test starts with no saved catalog.
        System.setProperty("theme.server", "http://127.0.0.1:1/");

        load();

        assertEquals("error;", heard.toString());
    }
}
