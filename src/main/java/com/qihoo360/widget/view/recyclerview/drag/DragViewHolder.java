/*
 * Base holder type that DragAdapter requires for every row it binds.
 */
package com.qihoo360.widget.view.recyclerview.drag;

import android.support.v7.widget.RecyclerView;

public abstract class DragViewHolder extends RecyclerView.ViewHolder {


    protected DragViewHolder() {
        super(null);
    }

}
