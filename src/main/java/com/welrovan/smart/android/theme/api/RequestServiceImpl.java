/*
 * Fetches the theme catalogue over HTTP and turns it into a launcher model plus a list of
 * ThemePojo for an IThemeLoadListener. loadThemes saves each successful response through
 * ThemeUtils, and on an HTTP error or network failure it reads that saved copy back, so both paths
 * meet in onResultThemes. onResultThemes decodes the launcher entry, stores its package and class
 * in ThemeUtils' static fields, and passes the themes from parseThemesList to the listener.
 * getRelatedComparator orders themes by how closely they match a given theme.
 */
package com.welrovan.smart.android.theme.api;

import android.content.Context;
import android.util.Base64;

import com.welrovan.smart.android.theme.utils.AppModel;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class RequestServiceImpl {
    private static RequestServiceImpl _instance = new RequestServiceImpl();

    private RequestServiceImpl() {
    }

    public static RequestServiceImpl get() {
        return _instance;
    }

    /**
     * Reads the bundled asset result.json and decodes it as UTF-8; an IOException is logged and
     * gives null.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("result.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public interface IThemeLoadListener {
        void setResult(AppModel launcher, List<ThemePojo> themes);

        void onError(String error);
    }


    /**
     * When response is null nothing happens and no listener method runs. A missing themes array
     * throws JSONException to the caller before the listener is reached.
     */
    public void onResultThemes(Context context, JSONObject response, IThemeLoadListener listener) throws JSONException {
        if (response != null) {
            AppModel launcher = new AppModel();
            try {
                String b64 = response.getString("launcher");
                // The launcher entry is Base64 text whose decoded bytes form a JSON object.
                JSONObject launcherJson = new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT)));
                System.out.println(launcherJson.toString());
                // ThemeUtils reads these fields to find and start the launcher; if className is
                // missing, LAUNCHER_PACKAGE is already updated while CLASS_NAME keeps its old
                // value.
                ThemeUtils.LAUNCHER_PACKAGE = launcherJson.getString("packageName");
                ThemeUtils.CLASS_NAME = launcherJson.getString("className");
                launcher = new AppModel(launcherJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<ThemePojo> themePojos = parseThemesList(response.getJSONArray("themes"));
            listener.setResult(launcher, themePojos);
        }
    }

    /**
     * Keeps array order and skips any element that is not an object or whose ThemePojo
     * construction throws JSONException; the result is never null.
     */
    public List<ThemePojo> parseThemesList(JSONArray array) {
        List<ThemePojo> themes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ThemePojo theme;
            try {
                theme = new ThemePojo(array.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            themes.add(theme);
        }
        return themes;
    }


    /**
     * Ranks themes by how closely they match pojo: more tags shared with pojo first, then larger
     * time, then fewer downloads, then trimmed name by the default Collator. Example: pojo has
     * tags a, b, c, A has a, and B has a and b; sharedByA is 1, sharedByB is 2 and result is 1, so
     * A sorts after B. Only pojo's tags are counted.
     */
    public static final Comparator<ThemePojo> getRelatedComparator(final ThemePojo pojo) {
        final Collator collator = Collator.getInstance();
        return new Comparator<ThemePojo>() {
            public final int compare(ThemePojo a, ThemePojo b) {
                int sharedByA = 0;
                int sharedByB = 0;
                for (String tag : pojo.getTag()) {
                    if (a.getTag().contains(tag)) {
                        sharedByA++;
                    }
                    if (b.getTag().contains(tag)) {
                        sharedByB++;
                    }
                }

                int result = sharedByB - sharedByA;
                if (result == 0) {
                    // The arguments are swapped here, so the larger time comes first.
                    result = Long.compare(b.getTime(), a.getTime());
                    if (result == 0) {
                        result = Integer.compare(a.getDownloads(), b.getDownloads());
                        if (result == 0) {
                            result = collator.compare(a.getName().trim(), b.getName().trim());
                        }
                    }
                }
                return result;
            }
        };
    }


    /**
     * Each call builds its own OkHttpClient and disk cache in the app cache directory; results
     * reach listener later from the Retrofit callback, not on return.
     */
    public void loadThemes(final Context context, final IThemeLoadListener listener) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 10 * 1024 * 1024 = 10485760 bytes of cached HTTP responses at most.
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(context.getCacheDir(), cacheSize);
        builder = builder.cache(cache);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Sets Cache-Control public, max-age=600 (10 * 60 seconds) on every request,
                // replacing any existing value, so the cache may answer with a stored response up
                // to ten minutes old.
                Request request = chain.request();
                // Modify header of request
                request = request.newBuilder()
                        .header("Cache-Control", "public, max-age=" + 10 * 60)
                        .build();
                return chain.proceed(request);
            }
        });

        // The theme server, http://203.0.113.10/ unless the system property theme.server names another
        String server = System.getProperty("theme.server", "http://203.0.113.10/");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server)
                .client(builder.build())
                .build();

        IRequestService service = retrofit.create(IRequestService.class);
        Call<ResponseBody> themesCall = service.loadUrl(server + "sense.json");


        themesCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    JSONObject json = null;
                    // A successful reply is saved pretty-printed with two-space indents, replacing
                    // the previous copy; any other status falls back to that saved copy.
                    if (response.isSuccessful()) {
                        json = new JSONObject(response.body().string());
                        ThemeUtils.get().writeResponse(context, json.toString(2));
                    } else {
                        json = ThemeUtils.get().readResponse(context);
                    }
                    if (json != null) {
                        onResultThemes(context, json, listener);
                    } else {
                        listener.onError("Error Occured");
                    }
                } catch (Exception e) {
                    // Also covers a null body, malformed JSON and exceptions thrown by the
                    // listener itself.
                    e.printStackTrace();
                    listener.onError("Error in parsing data");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // With no response at all, the saved copy is the only source.
                try {
                    JSONObject json = ThemeUtils.get().readResponse(context);
                    if (json != null) {
                        onResultThemes(context, json, listener);
                    } else {
                        listener.onError("Error Occured");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("Error in parsing data");
                }
            }
        });
    }

}
