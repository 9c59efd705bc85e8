/*
 * Checks that an adapter given a fragment inflates its rows with the activity the fragment is
 * attached to.
 */
package com.welrovan.smart.android.theme;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.welrovan.smart.android.theme.adapter.BaseThemeAdapter;
import com.welrovan.smart.android.theme.adapter.DetailsThemesAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FragmentHostTest extends AppTest {

    @Test
    public void anAdapterInAFragmentInflatesWithTheActivityItIsAttachedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        // The fragment is attached by hand, without a fragment manager, and that is enough for the
        // adapter to reach the activity.
        fragment.onAttach(activity);

        DetailsThemesAdapter adapter = new DetailsThemesAdapter(fragment);

        // The row view's context must be that exact activity, not a wrapper around it.
        assertSame(activity, adapter.onCreateViewHolder(new FrameLayout(activity), BaseThemeAdapter.TYPE_ITEM).itemView.getContext());
    }
}
