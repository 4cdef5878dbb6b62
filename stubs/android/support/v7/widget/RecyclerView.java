// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7): one view per adapter
// item, stacked vertically or horizontally by the LinearLayoutManager's orientation inside a
// scroll view; no recycling (notifyDataSetChanged rebuilds every item view).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {

    /** Supplies and binds the item views. */
    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebuilds every item view of the RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    /** Holds the view of one item. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Decides how the items are laid out; see LinearLayoutManager. */
    public abstract static class LayoutManager {
    }

    private Adapter<?> adapter;
    private ViewGroup scroller;
    private LinearLayout itemLayout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            // Only the last RecyclerView given this adapter is rebuilt on notify; the library
            // notifies every RecyclerView showing it.
            adapter.recyclerView = this;
        }
        rebuild();
    }

    /** Items are shown only once a layout manager is set, as in the library. */
    public void setLayoutManager(LayoutManager layout) {
        removeAllViews();
        boolean horizontal = layout instanceof LinearLayoutManager
                && ((LinearLayoutManager) layout).orientation == LinearLayoutManager.HORIZONTAL;
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(itemLayout);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rebuild();
    }

    /** Scrolls so that the item at position comes into view. */
    public void smoothScrollToPosition(int position) {
        if (itemLayout == null || position < 0 || position >= itemLayout.getChildCount()) {
            return;
        }
        View item = itemLayout.getChildAt(position);
        if (scroller instanceof HorizontalScrollView) {
            ((HorizontalScrollView) scroller).smoothScrollTo(item.getLeft(), 0);
        } else {
            ((ScrollView) scroller).smoothScrollTo(0, item.getTop());
        }
    }

    /** Lets a parent (such as a pull-to-refresh layout) ask whether the list can still scroll. */
    @Override
    public boolean canScrollVertically(int direction) {
        return scroller != null && scroller.canScrollVertically(direction);
    }

    private void rebuild() {
        if (itemLayout == null) {
            return;
        }
        itemLayout.removeAllViews();
        if (adapter != null) {
            addItems(adapter);
        }
    }

    private <VH extends ViewHolder> void addItems(Adapter<VH> adapter) {
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Every item is created and bound at once, even off screen, unlike the library, which
            // binds only the items it lays out.
            VH holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            itemLayout.addView(holder.itemView);
        }
    }
}
