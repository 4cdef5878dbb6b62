package com.sellerel.BaseAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * Base RecyclerView adapter: subclasses give the row layout and bind the rows; the item count is
 * the list's size. A click on a row goes to the listener set with setOnItemClickListener, as
 * (null, row view, position, position).
 */
public abstract class AutoRVAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Null counts as an empty list in getItemCount.
     */
    private Context context;
    private List<?> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public AutoRVAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * @return the layout id of a row of this view type
     */
    public abstract int onCreateViewLayoutID(int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(onCreateViewLayoutID(viewType), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows sit in adapter order in their container, so the index is the position.
                int position = ((ViewGroup) v.getParent()).indexOfChild(v);
                // indexOfChild gives -1 when the view is no longer a child of that parent; such
                // clicks, and all clicks while no listener is set, are dropped.
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
