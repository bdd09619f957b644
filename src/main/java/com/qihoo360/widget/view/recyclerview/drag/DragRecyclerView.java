/*
 * RecyclerView that starts item drags for its adapter through an ItemTouchHelper and relays the
 * adapter's data and long-press state. setDatasAndNotify copies the given rows into a list held by
 * the view. If the current adapter is a DragAdapter, it copies them again into that adapter, which
 * then refreshes.
 */
package com.qihoo360.widget.view.recyclerview.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import syratia.DragStarter;

import java.util.ArrayList;
import java.util.List;

public class DragRecyclerView extends RecyclerView implements DragStarter {
    private DragAdapter dragAdapter;
    private ItemTouchHelper itemTouchHelper;
    private List datas;

    @Override
    public void startDrag(ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);

    }


    /**
     * Prefers the adapter's live list; the view's own copy is returned only when the adapter is
     * not a DataAdapter.
     */
    public List getDatas() {
        if (getAdapter() instanceof DataAdapter) {
            return ((DataAdapter) getAdapter()).getItems();
        }
        return datas;
    }

    public boolean getLongPressMode() {
        Adapter adapter = getAdapter();
        if (adapter instanceof DragAdapter) {
            return ((DragAdapter) adapter).isLongPressMode();
        }
        return false;
    }

    public void setDatasAndNotify(List datas) {
        if (this.datas == null) {
            this.datas = new ArrayList();
        }
        this.datas.clear();
        this.datas.addAll(datas);
        // The adapter is looked up on every call, so an adapter attached after an earlier call
        // receives the data on the next call.
        dragAdapter = getAdapter() instanceof DragAdapter ? (DragAdapter) getAdapter() : null;
        if (dragAdapter != null) {
            ((DataAdapter) dragAdapter).setItems(this.datas);
        }

    }

    public DragRecyclerView(Context context) {
        super(context);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
