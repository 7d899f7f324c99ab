package com.melvonex.myshoppinglist.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of the given row, such as when its handle is touched.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
