// Stand-in for android.support.v4.app.FragmentManager (support-v4): a thin handle on the
// platform android.app.FragmentManager, used by FragmentPagerAdapter.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
