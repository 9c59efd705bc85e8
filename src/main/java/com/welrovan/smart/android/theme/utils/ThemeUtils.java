/*
 * Shared helper, reached through get(), for work with the launcher, the Play Store and installed
 * theme packages. update() fills a map from each package that handles the apply-theme action to
 * its last update time, and isInstalled, getTime and the package lists read that map. The static
 * LAUNCHER_PACKAGE and CLASS_NAME start null and are set when a catalogue response is parsed, so
 * launcher checks, applyTheme, sharing and getThemePackage need a response to have been read
 * first. readResponse and writeResponse keep the catalogue in the cache file .sense, and the theme
 * lookups try that file before asking RequestServiceImpl for a network load.
 */
package com.welrovan.smart.android.theme.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.recyclerview.R;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrovan.smart.android.theme.api.RequestServiceImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeUtils {
    public static final String CMM_SCHEME = "cmm_theme_resource";
    /**
     * This field and CLASS_NAME are null until RequestServiceImpl.onResultThemes or the private
     * getRelatedTheme decodes a launcher entry.
     */
    public static String LAUNCHER_PACKAGE;
    public static String CLASS_NAME;
    public static final String THEME_ACTION_CHANGE_REQUEST_ = ".intent.action.THEME_CHANGE";
    public static final String THEME_ACTION_CHANGE_REQUEST = "com.welrovan.smart.android" + THEME_ACTION_CHANGE_REQUEST_;
    public static final String THEME_INTENT_PACKGE_CHANGED = "com.welrovan.smart.android.intent.action.PACKGE_CHANGED";
    public static final String THEME_ACTION_VIEW_INTENT = ".intent.action.VIEW_THEME";
    public static final String THEME_ACTION_VIEW = "com.welrovan.smart.android" + THEME_ACTION_VIEW_INTENT;
    public static final String THEME_ACTION_APPLY = "com.welrovan.smart.android.intent.action.APPLY_THEME";

    static ThemeUtils _instance = new ThemeUtils();
    /**
     * Maps package name to lastUpdateTime in milliseconds and is filled only by update(); getAll
     * returns this same map, not a copy.
     */
    private final HashMap<String, Long> packages = new HashMap<>();

    public static ThemeUtils get() {
        return _instance;
    }


    /**
     * Returns a new list of the map's keys, so the caller can change it without touching the map;
     * key order follows HashMap iteration.
     */
    public List<String> getAllPackages() {
        List<String> packages = new ArrayList<>();
        packages.addAll(this.packages.keySet());
        return packages;

    }

    public HashMap<String, Long> getAll() {
        return packages;
    }

    /**
     * True only when LAUNCHER_PACKAGE is installed and enabled; an unknown package or any other
     * exception from the package manager gives false.
     */
    public boolean isLauncherInstalled(Context context) {
        ApplicationInfo ai;
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, PackageManager.GET_META_DATA);
            if (pi == null) {
                return false;
            }
            ai = pi.applicationInfo;
            return ai != null && ai.enabled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    public static void applyTheme(Activity activity) {
        try {
            // Starts the launcher's CLASS_NAME activity as a new task, with the extra package set
            // to this app's package name; a thrown exception skips finish(), so the caller stays
            // open when the start fails.
            Intent i = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClassName(LAUNCHER_PACKAGE, CLASS_NAME);
            i.putExtra("package", activity.getPackageName());
            activity.startActivity(i);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public long getTime(String key) {
        // Unknown packages get the current time; for a known one the stored lastUpdateTime is
        // unboxed.
        return packages.containsKey(key) ? packages.get(key) : System.currentTimeMillis();
    }

    public void update(Context context) {
        // Cleared first so that packages removed since the last call drop out; an exception
        // outside the per-package catch ends the scan and keeps whatever was recorded so far.
        packages.clear();
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(THEME_ACTION_APPLY);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Finds every activity that accepts the apply-theme action with the default category;
            // a package with several such activities is stored once, because later puts overwrite
            // the same key.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
            if (!list.isEmpty()) {
                for (ResolveInfo info : list) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, 0);
                        packages.put(info.activityInfo.packageName, packageInfo.lastUpdateTime);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Uninstalled since the query: the other packages are still taken
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public boolean isInstalled(String pkg) {
        // Reflects only the last update() call, not the live install state.
        return packages.keySet().contains(pkg);
    }


    public String getThemePackage(Context context) {



        try {


            if (!isLauncherInstalled(context)) {
                return null;
            }
            // Asks the launcher's content provider, at authority LAUNCHER_PACKAGE +
            // .theme.provider, for the current theme and returns column 0 of the first row.
            Uri uri = Uri.parse("content://" + LAUNCHER_PACKAGE + ".theme.provider/theme");
            // acquireContentProviderClient returns null when no such provider exists; the
            // NullPointerException that follows is swallowed by the outer catch, giving null.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            try {
                Cursor cursor = client.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (!cursor.isAfterLast()) {
                            if (cursor.moveToFirst()) {
                                String packageTheme = cursor.getString(0);
                                return packageTheme;
                            }
                        }
                    } finally {
                        // The finally blocks close the cursor and release the client even on the
                        // early return.
                        cursor.close();
                    }
                }
            } finally {
                client.release();
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Reads back the catalogue that writeResponse saved as .sense in the cache directory; null
     * when the file is absent, unreadable or not valid JSON.
     */
    public JSONObject readResponse(Context context) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) cacheDir.mkdirs();
        File file = new File(cacheDir, ".sense");
        if (file.exists()) {
            try {
                return new JSONObject(readFromFile(file));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    public void writeResponse(Context context, String response) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) cacheDir.mkdirs();
        File file = new File(cacheDir, ".sense");
        // Overwrites any earlier copy, so only the latest written response is kept.
        writeToFile(file, response);
    }

    /**
     * Writes data encoded as UTF-8, replacing the file's contents; the output stream is closed
     * even if the write fails, and an IOException is only logged.
     */
    public void writeToFile(File file, String data) {


        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns null for a missing file. Otherwise lines are joined with \n and a \n follows the
     * last line too, so a file without a final newline gains one; characters are decoded with
     * FileReader's default charset.
     */
    public String readFromFile(File file) throws IOException {

        if (file.exists()) {
            StringBuilder text = new StringBuilder();

            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } finally {
                br.close();
            }
            return text.toString();
        }
        return null;

    }

    public static void shareLauncher(Activity c) {
        try {
            // The message is the share_launcher string followed by LAUNCHER_PACKAGE and a
            // double-quote character; any failure to start the chooser is ignored.
            c.startActivity(Intent.createChooser(getShareIntent(c, c.getString(R.string.share_launcher) + LAUNCHER_PACKAGE + "\""), c.getString(R.string.share_)));
        } catch (Exception e) {
        }
    }

    public static void shareLauncherTheme(Activity c, String url, String name) {
        try {
            c.startActivity(Intent.createChooser(getShareIntent(c, c.getString(R.string.share_launcher_theme, name) + url), c.getString(R.string.share_)));
        } catch (Exception e) {
        }
    }

    private static Intent getShareIntent(Activity c, String msg) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        return sharingIntent;
    }

    public static void openMarketPackage(Activity c, String url) {
        try {
            c.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)), 66);
        } catch (Exception e) {
            c.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + url)), 66);
        }
    }


    public static boolean isMiNote5Pro() {
        return false;
    }

    public static void openThemePage1(Activity c, ThemePojo pojo) {
    }

    /**
     * Uses the same fallback as openMarketPackage, except that a non-empty download URL on the
     * theme is chosen before the web store page.
     */
    public static void openThemePage(Activity c, ThemePojo pojo) {
        try {
            c.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pojo.getPackageName())), 66);
        } catch (Exception e) {
            if (!pojo.getUrlDownload().isEmpty()) {
                c.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(pojo.getUrlDownload())), 66);
            } else {
                c.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pojo.getPackageName())), 66);
            }
        }
    }


    /**
     * Shows a dialog with a transparent window background that names the launcher and shows a
     * banner; the positive button opens the launcher's store page, and both buttons dismiss the
     * dialog.
     */
    public static void openLauncherPage(final Activity c, final AppModel model) {
        String text = c.getString(R.string.launcher_info1, model.getName());
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View child = c.getLayoutInflater().inflate(R.layout.dialog_install_launcher, null);
        dialog.setContentView(child);
        TextView message = (TextView) child.findViewById(R.id.dialog_title);
        message.setText(text);
        Glide.with(c).load(R.drawable.launcher_banner).into((ImageView) child.findViewById(R.id.image_promo));
        View negative = child.findViewById(R.id.dialog_negative);
        View positive = child.findViewById(R.id.dialog_positive);

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPackage(c, model.getPackageName());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public int getVersionCode(Context context, String packageName) {
        try {

            // Returns -1 when the package is not installed or any other exception occurs.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
        } catch (Exception e) {
        }
        return -1;
    }

    public static void uninstall(Activity c, String packageName) {
        try {
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            c.startActivity(uninstallIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Broadcasts an unread-count change for cls's component with the extras component_name and
     * unread_number; does nothing when cls is null.
     */
    public void setLocalBadge(final Context context, final Class<?> cls, final int unreadCount) {
        if (cls != null) {
            final ComponentName componentName = new ComponentName(context, cls);
            context.sendBroadcast(new Intent("com.android.launcher.action.UNREAD_CHANGED")
                    .putExtra("component_name", componentName).putExtra("unread_number", unreadCount));
        }
    }

    /**
     * Finds the theme whose package is pname, first in the saved catalogue and otherwise from a
     * network load. reader gets the first match, and is not called when no theme matches or the
     * load fails, since onError does nothing.
     */
    public void getThemeByPackage(final Context context, final String pname, final ThemeReader reader) {

        try {
            JSONObject obj = get().readResponse(context);
            if (obj != null) {
                List<ThemePojo> themes = RequestServiceImpl.get().parseThemesList(obj.getJSONArray("themes"));
                for (ThemePojo pojo : themes) {
                    if (pojo.getPackageName().equals(pname)) {
                        reader.onTheme(pojo);
                        return;
                    }

                }
            }
        } catch (Exception e) {

        }

        // Reached when there is no saved catalogue, it lacks the theme, or reading it failed;
        // loadThemes itself falls back to the same saved file when the network fails.
        RequestServiceImpl.get().loadThemes(context.getApplicationContext(), new RequestServiceImpl.IThemeLoadListener() {
            @Override
            public void setResult(AppModel launcher, List<ThemePojo> themes) {
                for (ThemePojo pojo : themes) {
                    try {
                        if (pojo.getPackageName().equals(pname)) {
                            reader.onTheme(pojo);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Reads the saved catalogue and returns the themes related to theme, sorted by
     * getRelatedComparator, or null when there is no saved copy or it cannot be read. It changes
     * both arguments: launcher is filled from the decoded entry, and theme receives the downloads,
     * rating and tags of its own catalogue entry.
     */
    private List<ThemePojo> getRelatedTheme(Context context, ThemePojo theme, AppModel launcher) {
        try {
            JSONObject obj = get().readResponse(context);

            if (obj != null) {
                try {
                    String b64 = obj.getString("launcher");
                    JSONObject launcherJson = new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT)));
                    ThemeUtils.LAUNCHER_PACKAGE = launcherJson.getString("packageName");
                    ThemeUtils.CLASS_NAME = launcherJson.getString("className");
                    launcher.read(launcherJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This replaces only the local reference; the caller's AppModel keeps whatever
                    // read() left in it.
                    launcher = new AppModel();
                }

                List<ThemePojo> themePojos = RequestServiceImpl.get().parseThemesList(obj.getJSONArray("themes"));

                List<ThemePojo> themes = new ArrayList<>();

                for (ThemePojo model : themePojos) {
                    // The theme's own entry is left out of the result, and its data is copied in
                    // during the loop, so the sort below compares against the catalogue's tags for
                    // it.
                    if (theme.getPackageName().equals(model.getPackageName())) {
                        theme.setDownload(model.getDownloads());
                        theme.setRating(model.getRating());
                        theme.setTags(model.getTag());
                        continue;
                    }
                    // Only themes that are not installed are kept.
                    if (!model.isInstalled()) {
                        themes.add(model);
                    }
                }
                Collections.sort(themes, RequestServiceImpl.getRelatedComparator(theme));
                return themes;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Delivers related themes to reader, synchronously from the saved catalogue when it can be
     * read. Otherwise it calls loadThemes, which rewrites the saved file on success, so the second
     * call to the private getRelatedTheme reads the new data; that list can still be null if the
     * file cannot be read then. On error the reader gets the empty AppModel and an empty list.
     */
    public void getRelatedTheme(final Context context, final ThemePojo theme, final ThemesReader reader) {


        final AppModel appModel = new AppModel();
        List<ThemePojo> themes = getRelatedTheme(context, theme, appModel);

        if (themes == null) {
            RequestServiceImpl.get().loadThemes(context, new RequestServiceImpl.IThemeLoadListener() {
                @Override
                public void setResult(AppModel launcher, List<ThemePojo> themePojos) {
                    if (themePojos != null) {
                        reader.onThemes(launcher, getRelatedTheme(context, theme, launcher));
                    }
                }

                @Override
                public void onError(String error) {
                    reader.onThemes(appModel, new ArrayList<ThemePojo>());
                }
            });
        } else {
            reader.onThemes(appModel, themes);
        }

    }

    public interface ThemesReader {
        void onThemes(AppModel launcher, List<ThemePojo> themes);
    }

    public interface ThemeReader {
        void onTheme(ThemePojo pojo);
    }


}
