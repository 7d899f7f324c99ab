package com.melvonex.myshoppinglist.helper;

/**
 * A view holder that is told when it is picked up for a drag and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
