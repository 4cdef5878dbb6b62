// Stand-in for android.support.v4.app.FragmentActivity (support-v4): a platform Activity whose
// support fragment manager hands on to the platform one.
package android.support.v4.app;

import android.app.Activity;

/**
 * Unlike support-v4, support fragments land in getFragmentManager().
 */
public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
