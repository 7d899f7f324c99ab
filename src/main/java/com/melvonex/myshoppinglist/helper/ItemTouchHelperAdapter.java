package com.melvonex.myshoppinglist.helper;

/**
 * An adapter that hears the moves and dismissals of its rows from the ItemTouchHelper callback.
 */
public interface ItemTouchHelperAdapter {
    /** Called for each step of a drag; returns true when the row was moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
