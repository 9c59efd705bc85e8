/*
 * Stand-in for the launcher, the host app of themes, which is not rebuilt here: install() puts the launcher's
 * package, as the app read it from the catalog's launcher object, enabled into Robolectric's package manager,
 * and registers this provider at <launcher package>.theme.provider, which answers the launcher's current
 * theme package (one row, column 0) from its own state.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.welrovan.smart.android.theme.utils.ThemeUtils;

import org.robolectric.Robolectric;

public class Launcher extends ContentProvider {
    /** The theme package the launcher has applied, or null. */
    public String currentTheme;

    public static Launcher install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = ThemeUtils.LAUNCHER_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        return Robolectric.buildContentProvider(Launcher.class).create(info.packageName + ".theme.provider").get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"package"});
        cursor.addRow(new Object[] {currentTheme});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
