/*
 * View holder for BaseRecycleAdapter that caches child views by id and forwards item clicks and
 * long clicks to the adapter's listeners. Positions passed to the listeners are adapter positions
 * minus the header count, so they index the data list.
 */
package com.lanterel.fastcall.common;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class RecycleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View rootView;
    private BaseRecycleAdapter adapter;

    /**
     * This constructor attaches no click handling; header and footer holders use it.
     */
    protected RecycleViewHolder(View rootView) {
        super(rootView);
        views = new SparseArray<View>();
        this.rootView = rootView;
    }

    public <T> RecycleViewHolder(final View rootView, final BaseRecycleAdapter<T> adapter) {
        super(rootView);
        views = new SparseArray<View>();
        this.rootView = rootView;

        // 使用匿名内部类
        if (adapter.getItemClickListener() != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 2 headers, adapter position 4 is reported as 2, the third data item.
                    adapter.getItemClickListener().onItemClick(v, RecycleViewHolder.this.getAdapterPosition() - adapter.getHeaderCount());
                }
            });
        }

        if (adapter.getItemLongClickListener() != null) {
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    adapter.getItemLongClickListener().onItemLongClick(v, RecycleViewHolder.this.getAdapterPosition() - adapter.getHeaderCount());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        this.adapter = adapter;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first lookup of an id calls findViewById and caches the result; an id that is not
        // found caches null, so it is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a mismatched target type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }
}
