/*
 * Checks the header's action button: its label for the own theme, for a catalog theme and for an
 * older installed copy, and what a click does with and without the launcher installed. Also checks
 * that the applied theme is the one the launcher reports.
 */
package com.welrovan.smart.android.theme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.recyclerview.R;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.smart.android.theme.adapter.DetailsThemesAdapter;
import com.welrovan.smart.android.theme.api.RequestServiceImpl;
import com.welrovan.smart.android.theme.utils.AppModel;
import com.welrovan.smart.android.theme.utils.ThemePojo;
import com.welrovan.smart.android.theme.utils.ThemeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;

public class ActionButtonTest extends AppTest {

    /** The detail header, as the screen binds it, for the catalog theme at that index. */
    private Button buttonFor(BaseThemeDetailActivity activity, int index) throws Exception {
        // Builds a header outside the screen for any catalog entry, with an empty AppModel, since
        // the screen itself only shows its own theme.
        ThemePojo theme = RequestServiceImpl.get().parseThemesList(
                new JSONObject(catalog(server)).getJSONArray("themes")).get(index);
        DetailsThemesAdapter adapter = new DetailsThemesAdapter(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        adapter.setTheme(theme, new AppModel());
        return list.findViewById(R.id.item_btn);
    }

    @Test
    public void theButtonSaysDownloadNowUpdateOrApply() throws Exception {
        BaseThemeDetailActivity activity = startScreen();
        // The own package is the app under test and so is installed, which makes its button offer
        // Apply.
        assertEquals("Apply", text(activity, R.id.item_btn).toString());
        assertEquals("Download now", buttonFor(activity, 4).getText().toString());

        // Version 3 must count as older than the catalog entry, and update must run before
        // ThemeUtils sees the new package.
        installTheme("com.welrovan.theme.ocean", 3);
        ThemeUtils.get().update(activity);
        assertEquals("Update", buttonFor(activity, 4).getText().toString());
    }

    @Test
    public void withoutTheLauncherAClickShowsTheInstallLauncherDialog() {
        BaseThemeDetailActivity activity = startScreen();

        activity.findViewById(R.id.item_btn).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString().contains("Welrovan Launcher"));
        // The promo image loads asynchronously, so the test polls for it before dismissing the
        // dialog.
        await(() -> ((ImageView) dialog.findViewById(R.id.image_promo)).getDrawable() != null);
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        // The negative button only dismisses the dialog; nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second click shows a fresh dialog, whose positive button opens the launcher's store
        // page.
        activity.findViewById(R.id.item_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("market://details?id=com.welrovan.smart.android.launcher",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withTheLauncherApplyStartsItAndDownloadOpensTheStorePage() throws Exception {
        BaseThemeDetailActivity activity = startScreen();
        Launcher.install(activity);

        // With the launcher present, Apply starts the launcher's activity with this package as the
        // extra and closes the screen.
        activity.findViewById(R.id.item_btn).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welrovan.smart.android.launcher.LauncherActivity", apply.getComponent().getClassName());
        assertEquals(OWN, apply.getStringExtra("package"));
        assertTrue(activity.isFinishing());

        // For a theme that is not installed, Download goes straight to that package's store page
        // instead of showing a dialog.
        buttonFor(activity, 4).performClick();
        assertEquals("market://details?id=com.welrovan.theme.ocean",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAppliedThemeIsWhatTheLauncherAnswersAndNullWithoutIt() {
        BaseThemeDetailActivity activity = startScreen();
        // Without the launcher there is nothing to ask, so getThemePackage returns null.
        assertNull(ThemeUtils.get().getThemePackage(activity));

        Launcher launcher = Launcher.install(activity);
        // Whatever theme the launcher reports as current is what getThemePackage returns.
        launcher.currentTheme = "com.welrovan.theme.neon";

        assertEquals("com.welrovan.theme.neon", ThemeUtils.get().getThemePackage(activity));
    }
}
