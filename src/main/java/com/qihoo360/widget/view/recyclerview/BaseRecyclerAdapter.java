/*
 * Base RecyclerView adapter that keeps its own copy of the items and reports the count. Subclasses
 * create and bind the holders.
 */
package com.qihoo360.widget.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items that setData replaces.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * A final list owned by the adapter. setData copies items into it, so later changes to the
     * caller's list do not show.
     */
    protected final List<T> data = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> items) {
        data.clear();
        // A null argument just clears the list, leaving zero items.
        if (items != null) {
            data.addAll(items);
        }
        // Refreshes every row, since any item may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
