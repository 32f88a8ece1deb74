/*
 * Lets a RecyclerView reorder items by long-press drag in any of the four directions, with swiping
 * turned off. Each move step is passed to the OnItemMoveListener as adapter positions. The dragged
 * row is dimmed to 70% opacity until the drag ends.
 */
package com.lanterel.fastcall.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ImageTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Must be non-null, because onMove calls it without a check.
     */
    private OnItemMoveListener listener;

    public ImageTouchHelperCallback(OnItemMoveListener listener){
        this.listener=listener;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
        int dragFlag=ItemTouchHelper.UP |
                ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT |
                ItemTouchHelper.RIGHT;
        // Zero swipe flags, which matches isItemViewSwipeEnabled returning false.
        int swipeFlag=0;
        return makeMovementFlags(dragFlag,swipeFlag);
    }
    /**
     * 移动时调用该方法，会传入现在和移动的holder信息。
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the listener must move the
        // data and notify the adapter itself.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
    /**
     * 是否支持长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
    /**
     * 是否支持侧滑
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Skips the idle call, where ItemTouchHelper may pass a null holder; opacity is restored
        // in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setAlpha(0.7f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity once the item is dropped or the drag is cancelled.
        viewHolder.itemView.setAlpha(1.0f);

    }
    /**
     * item移动交换位置的接口
     */
    public interface OnItemMoveListener{
        //交换位置
        void onItemMove(int from, int target);
    }
}
