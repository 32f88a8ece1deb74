/*
 * Base for ListView-style adapters. It keeps its rows in its own ArrayList, and subclasses build
 * rows with the shared context and inflater. The setters copy the given data in and then notify
 * the list view.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items = new ArrayList<T>();
    protected Context context;
    protected LayoutInflater inflater;


    public BaseListAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return items.size() <= position ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public List<T> getItems(){
        return items;
    }

    public void setItems(List<T> data){
        // Copies the elements instead of keeping the caller's list, so later changes to data do
        // not show; passing null just empties the adapter.
        this.items.clear();

        if(null != data){
            this.items.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void addItems(List<T> data){

        // Unlike setItems, data must not be null here.
        this.items.addAll(data);
        notifyDataSetChanged();
    }
}
