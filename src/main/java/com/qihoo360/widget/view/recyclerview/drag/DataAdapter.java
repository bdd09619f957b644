/*
 * Base RecyclerView adapter keeping its rows in one owned list; getItems returns that live list.
 */
package com.qihoo360.widget.view.recyclerview.drag;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class DataAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies instead of keeping srcItems, so later edits by the caller don't reach the adapter; a
     * null srcItems makes addAll throw.
     */
    public void setItems(List<T> srcItems) {
        items.clear();
        items.addAll(srcItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
