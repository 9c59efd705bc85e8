/*
 * Stand-in for the Android support library's FragmentActivity (android.support.v4.app). Glide 3.7.0 checks
 * every context it is given against this class, so it has to exist; nothing here extends it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
