/*
 * Checks the fetcher behind ThemeAssetUri: which asset file it opens for a given name, and that
 * cleanup closes the stream it handed out.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.welrovan.smart.android.theme.image.ThemeAssetModelLoaderFactory;
import com.welrovan.smart.android.theme.image.ThemeAssetUriImpl;

import java.io.InputStream;

import org.junit.Test;

public class ThemeAssetFetcherTest extends AppTest {

    private DataFetcher<InputStream> fetcher(String name) {
        // A null factory is enough for these calls, and the requested size is 0 by 0.
        return new ThemeAssetModelLoaderFactory(context).build(context, null)
                .getResourceFetcher(new ThemeAssetUriImpl(OWN, name), 0, 0);
    }

    private InputStream fetch(String name) throws Exception {
        return fetcher(name).loadData(Priority.NORMAL);
    }

    private byte[] asset(String name) throws Exception {
        return context.getAssets().open(name).readAllBytes();
    }

    @Test
    public void opensTheNameThenWebpThenJpgAndNullWhenNoneIsThere() throws Exception {
        // With no plain file, screen_2 resolves to its .webp and screen_3 to its .jpg. A name with
        // none of the three gives null rather than an exception.
        assertArrayEquals(asset("preview/screen_1"), fetch("preview/screen_1").readAllBytes());
        assertArrayEquals(asset("preview/screen_2.webp"), fetch("preview/screen_2").readAllBytes());
        assertArrayEquals(asset("preview/screen_3.jpg"), fetch("preview/screen_3").readAllBytes());
        assertNull(fetch("preview/none"));
    }

    @Test
    public void cleanupClosesTheStreamItGave() throws Exception {
        DataFetcher<InputStream> fetcher = fetcher("preview/screen_1");
        InputStream stream = fetcher.loadData(Priority.NORMAL);

        fetcher.cleanup();

        // Reading the closed asset stream throws IllegalStateException, which shows that cleanup
        // closed it.
        assertThrows(IllegalStateException.class, stream::read);
    }
}
