/*
 * Stand-in for the Android support library's Fragment (android.support.v4.app), which no registry serves
 * in this form: the fragment learns its activity when it is attached (onAttach), and getActivity() answers it.
 */
package android.support.v4.app;

import android.app.Activity;

public class Fragment {
    private Activity mActivity;

    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    public final Activity getActivity() {
        return mActivity;
    }
}
