/*
 * Keeps the rows of an Android list view in one mutable list, which subclasses read when building
 * row views. The mutators edit that list in place and call notifyDataSetChanged so the view
 * redraws, but they differ in how they treat null or empty input and in whether they notify in
 * that case.
 */
package com.app.commonlibrary.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return null == items || i >= items.size() ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a row's id changes whenever rows before it are
        // inserted or removed.
        return i;
    }

    /**
     * Returns the backing list itself, so edits made through it redraw nothing until a notify
     * call.
     */
    public List<T> getItems() {
        return items;
    }

    public void replaceItem(T item) {
        for (int i = 0; i < items.size(); i++) {
            // Matches by equals, so the argument may be a new object equal to the old row; only
            // the first match is replaced, and nothing happens when none matches.
            if (items.get(i).equals(item)) {
                items.set(i, item);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void removeItem(T item) {
        if (items.contains(item)){
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
        }
        // Notifies even when the argument is null, which leaves the old rows in place.
        notifyDataSetChanged();
    }

    /**
     * 将传入的List中的数据追加到已有List数据尾部
     */
    public void appendItems(List<T> dataList) {
        // 只处理非空数据
        if (null != dataList && !dataList.isEmpty()) {
            items.addAll(dataList);
        }
        // Unlike addItems, this notifies even when nothing was appended.
        notifyDataSetChanged();
    }

    /**
     * 重置已有List的所有元素
     */
    public void resetItems(List<T> dataList) {
        // 只处理非空数据
        if (null != dataList && !dataList.isEmpty()) {
            // Null or empty input leaves the old rows untouched rather than clearing them.
            items.clear();
            items.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 将传入的List中的数据插入到已有List数据的头部
     */
    public void prependItems(List<T> dataList) {
        if (null != dataList && !dataList.isEmpty()) {
            items.addAll(0,dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 将传入的List中的数据插入到已有List数据的尾部
     */
    public void addItems(List<T> dataList) {
        // 只处理非空数据
        if (null != dataList && !dataList.isEmpty()) {
            items.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 将传入的List对象中的元素插入到已有List元素的头部
     */
    public void prependEachItem(List<T> dataList) {
        if (null != dataList && !dataList.isEmpty()) {
            for (T t : dataList) {
                // Each element goes to index 0 in turn, so the batch lands reversed: rows [x] plus
                // [a, b] become [b, a, x], whereas prependItems gives [a, b, x].
                items.add(0, t);
            }
            notifyDataSetChanged();
        }
    }
}
