/*
 * RecyclerView adapter base that lays out optional header views, then data items, then footer
 * views in one position space. Header and footer view types are encoded as the adapter position
 * times 100000, and each type handed out is recorded. createHolder then divides the type by 100000
 * to find which header or footer view to wrap. Data positions are shifted by the header count
 * before getDataViewType and convert see them. Subclasses supply getLayoutId and convert. Holders
 * wire clicks to the listeners stored here.
 */
package com.lanterel.fastcall.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.fastcall.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: BaseRecycleAdapter
 * Description: RecyclerView Adapter 基类，封装了RecyclerView的Item Click时间，并提供给子类实现
 *
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    /**
     * The click listeners must be set before holders are created, because RecycleViewHolder
     * attaches click handlers only when a listener already exists at construction.
     */
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    protected LayoutInflater inflater;
    protected List<T> data = new ArrayList<T>();

    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();

    /**
     * These lists record every header and footer type returned by getItemViewType, so createHolder
     * can tell them apart from data types.
     */
    private ArrayList<Integer> headerViewTypes = new ArrayList<>();
    private ArrayList<Integer> footerViewTypes = new ArrayList<>();

    private RecyclerView.LayoutManager layoutManager;

    protected BaseRecycleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    protected BaseRecycleAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Keeps the caller's list, not a copy, so setData and clearData later clear and refill
        // that same list.
        this.data = data;
    }

    protected BaseRecycleAdapter(Context context, List<T> data, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.data = data;
        this.layoutManager = layoutManager;
    }

    /**
     * 重置设置Adapter数据，自动刷新RecyclerView
     *
     * @param data 数据列表
     */
    public void setData(List<T> data) {
        // Copies into the existing list instead of keeping the caller's list; a null argument
        // leaves the adapter empty.
        this.data.clear();

        if(null != data) {
            this.data.addAll(data);
        }

        notifyDataSetChanged();
    }


    /**
     * 重置设置Adapter数据，自动刷新RecyclerView
     *
     * @param data 数据列表
     */
    public void setDataWithAddPhoto(List<T> data, boolean hasMoreItem, int visibleThreshold) {
        this.data.clear();

        if(null != data) {
            this.data.addAll(data);
        }

        if(hasMoreItem) {
            // When hasMoreItem is true, the literal marker "add_photo" is appended as the last
            // element through an unchecked cast, so convert receives it as an extra item.
            this.data.add((T) "add_photo");
        }

        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        // The cast holds only while data is an ArrayList: the default field value, or whatever a
        // constructor or replaceData stored.
        return (ArrayList<T>) this.data;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Item点击时间接口
     */
    public interface OnItemClickListener {
        /**
         * Item单击事件
         * @param view 被点击的View，通常为RootView
         * @param position 被点击的Item的位置，无header则为数据源索引位置
         */
        void onItemClick(View view, int position);
    }

    /**
     * Item长按事件接口
     */
    public interface OnItemLongClickListener {
        /**
         * Item长按事件
         * @param view 被点击的View，通常为RootView
         * @param position 被点击的Item的位置，无header则为数据源索引位置
         */
        void onItemLongClick(View view, int position);
    }

    public void addHeaderView(View headerView) {
        // Forces each header to full width and wrap-content height.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerViews.add(headerView);
    }

    public void removeAllHeaderViews() {
        headerViews.clear();
    }

    public void addFooterView(View footerView) {
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerViews.add(footerView);
    }

    public void removeAllFooterViews() {
        footerViews.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 items and 1 footer: positions 0 and 1 are headers with types 0
        // and 100000, positions 2 to 4 are data, and position 5 is the footer with type 500000.
        if (headerViews.size() > 0 && position < headerViews.size()) {
            headerViewTypes.add(position * 100000);

            return position * 100000;
        } else if (footerViews.size() > 0 && position > (getDataCount() - 1) + headerViews.size()) {
            footerViewTypes.add(position * 100000);

            return position * 100000;
        } else {
            if(headerViews.size() > 0){
                return getDataViewType(position - headerViews.size());
            } else {
                return getDataViewType(position);
            }
        }
    }

    /**
     * Data types must not equal any recorded header or footer type; for example, returning 0 would
     * collide with the first header.
     */
    public int getDataViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecycleViewHolder) holder, position);
    }

    public abstract void convert(RecycleViewHolder holder, int position, T item);

    private int getDataCount() {
        return data != null ? data.size() : 0;
    }

    private void bindDataViewHolder(RecycleViewHolder holder, int position) {
        convert(holder, position, data.get(position));
    }

    protected RecycleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(viewType), parent, false);

        return new RecycleViewHolder(view, this);
    }

    public RecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        RecycleViewHolder holder;

        if (headerViewTypes.contains(viewType)) {
            // For a header, the type divided by 100000 gives back its position, which is also its
            // index in headerViews.
            holder = new HeaderViewHolder(headerViews.get(viewType / 100000));
        } else if (footerViewTypes.contains(viewType)) {
            // Using the example above, 500000 / 100000 = 5, and 5 - 3 - 2 = 0, which is the first
            // footer.
            holder = new FooterViewHolder(footerViews.get(viewType / 100000 - getDataCount() - headerViews.size()));
        } else {
            holder = createDataViewHolder(parent, viewType);
        }
        return holder;
    }

    public abstract int getLayoutId(int viewType);

    class HeaderViewHolder extends RecycleViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    class FooterViewHolder extends RecycleViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void bindViewHolder(RecycleViewHolder holder, int position) {
        // Header and footer holders already hold their views, so only data positions are bound,
        // each offset by the header count.
        if (footerViews.size() > 0 && position > (getDataCount() - 1) + headerViews.size()) {

        } else {
            if (headerViews.size() > 0) {
                if (position >= headerViews.size()) {
                    bindDataViewHolder(holder, position - headerViews.size());
                }
            } else {
                bindDataViewHolder(holder, position);

            }

        }
    }

    public T getItem(int position) {
        // Takes a data index, not an adapter position; it returns null only when the data is null
        // or empty.
        return CollectionUtils.isEmpty(data) ? null : data.get(position);
    }

    @Override
    public int getItemCount() {

        // Every branch equals data count plus header count plus footer count.
        if (headerViews.size() > 0 && footerViews.size() > 0) {
            return getDataCount() + headerViews.size() + footerViews.size();
        } else if (headerViews.size() > 0) {
            return getDataCount() + headerViews.size();
        } else if (footerViews.size() > 0) {
            return getDataCount() + footerViews.size();
        } else {
            return getDataCount();
        }

    }

    public void replaceData(List<T> data) {
        // Keeps the caller's list itself; a null or empty argument is ignored rather than clearing
        // the adapter.
        if (!CollectionUtils.isEmpty(data)) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    public void addData(List<T> data) {
        // A null or empty list is ignored and no refresh is triggered.
        if (!CollectionUtils.isEmpty(data)) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }


    public int getHeaderCount() {
        return headerViews.size();
    }


    public int getFooterCount() {
        return footerViews.size();
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

}
