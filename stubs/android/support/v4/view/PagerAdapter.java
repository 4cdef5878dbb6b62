// Stand-in for android.support.v4.view.PagerAdapter (support-v4): supplies the pages of a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    /**
     * Unlike support-v4, there is no notifyDataSetChanged to call.
     */
    public abstract int getCount();

    /** Whether view is the page view of the object returned by instantiateItem. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Creates the page at position (adding its view to container) and returns its key object. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem is not implemented");
    }

    /** Removes the page at position, whose key object is object. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem is not implemented");
    }

    /** Called with the page that is now the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called after the pager has finished adding and removing pages. */
    public void finishUpdate(ViewGroup container) {
    }
}
