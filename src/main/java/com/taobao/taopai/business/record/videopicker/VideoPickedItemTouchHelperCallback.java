/*
 * Lets the user reorder picked videos by long-press dragging left or right. Each move is forwarded
 * to VideoPickeredAdapter.onItemMove with the adapter positions of the dragged and target holders.
 * The dragged view is enlarged while it is held.
 */
package com.taobao.taopai.business.record.videopicker;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class VideoPickedItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private VideoPickeredAdapter mAdapter;

    public VideoPickedItemTouchHelperCallback(VideoPickeredAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are declared, but isItemViewSwipeEnabled returns false, so onSwiped has
        // nothing to handle.
        final int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        if(viewHolder!=null&&actionState==ItemTouchHelper.ACTION_STATE_DRAG){
            lastDragViewHolder=viewHolder;
           viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        // The idle notification can arrive without the dragged holder, so the holder stored at
        // drag start is used to restore scale 1 and is then cleared.
        if(lastDragViewHolder!=null && actionState==ItemTouchHelper.ACTION_STATE_IDLE){
            lastDragViewHolder.itemView.setScaleX(1f);
            lastDragViewHolder.itemView.setScaleY(1f);
           lastDragViewHolder=null;
        }
    }
    /**
     * Holds the dragged holder between the drag and idle calls; it is null when nothing is being
     * dragged.
     */
    RecyclerView.ViewHolder lastDragViewHolder;
}
