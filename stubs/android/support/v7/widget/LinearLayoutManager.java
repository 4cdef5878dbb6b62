// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): lays the
// RecyclerView's items out in one vertical (default) or horizontal row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Read by RecyclerView when the manager is set. */
    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any value is kept here; the library throws for one other than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }
}
