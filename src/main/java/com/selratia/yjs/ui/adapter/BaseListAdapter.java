/*
 * Backs a ListView with a list of items plus one extra footer row at the end that drives paging.
 * When the footer row is requested and paging is on, loadMore sets the loading flag and passes the
 * current item count as an offset to the OnLoadMoreListener. The caller then returns results
 * through loadItems or addItems, or ends paging with finishLoadMore; each of these clears the
 * loading flag. While a request is pending the footer shows a loading view, and otherwise a retry
 * view. Item rows come from a BaseHolder subclass built by reflection, and every data change is
 * also passed to an optional chained adapter.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.holder.BaseHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter implements Insertable<T> {
    protected List<T> items;
    protected View emptyView, loadingView, errorView;

    /**
     * loading blocks a second request while one is pending. noMore stops requests until clearItems
     * or a tap on the retry footer clears it. loadMoreEnabled decides whether the footer pages at
     * all.
     */
    public boolean loading, noMore, loadMoreEnabled;
    protected Activity activity;

    protected OnLoadMoreListener<T> loadMoreListener;
    protected Class<? extends BaseHolder<T>> holderClass;
    protected BaseAdapter chainedAdapter;
    public BaseListAdapter(Activity activity) {
        this.activity = activity;
        // Paging starts from isLoadMoreEnabled, which returns false here, so it stays off until a
        // subclass overrides that method or a listener is set.
        loadMoreEnabled = isLoadMoreEnabled();
    }

    public BaseListAdapter(Activity activity, Class<? extends BaseHolder<T>> holderClass) {
        this.activity = activity;
        loadMoreEnabled = isLoadMoreEnabled();
        this.holderClass = holderClass;
    }

    @Override
    public int getCount() {
        // A null or empty list shows no rows, not even the footer. Otherwise one extra row is
        // added, so 3 items give 4 rows with the footer at position 3.
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }

    /**
     * Counts real items only, without the footer row.
     */
    public int getSize() {
        return items != null ? items.size() : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener<T> loadMoreListener) {
        this.loadMoreEnabled = true;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reaching the last row, which is the footer, triggers paging. loadMore itself ignores
        // repeat calls while loading or after noMore is set.
        if (position >= getCount() - 1 && loadMoreEnabled) {
            loadMore();
        }
        return getItemViewType(position) != 0 ? getItemView(position, convertView, parent)
                : getFooterView(position, convertView, parent);
    }

    protected View getItemView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder = null;

        if(convertView == null)
            try {
                // Needs a holder constructor that takes a BaseToolbarActivity and the runtime
                // class of the item. A fresh holder is built for each new row from the item at
                // that position.
                holder = holderClass.getConstructor((BaseToolbarActivity.class), items.get(position).getClass()).newInstance(activity,items.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            // A recycled row keeps its holder in the view tag and only gets the new item.
            holder = (BaseHolder<T>) convertView.getTag();
            holder.setData(items.get(position));
        }
        return holder.getView();
    }

    protected View getFooterView(int position, View convertView, ViewGroup parent) {

        if (loadMoreEnabled) {
            // A pending request shows the loading row. Every other state, including noMore after
            // finishLoadMore, shows the retry row.
            if (loading && !noMore) {
                if (loadingView == null) {

                    loadingView = activity.getLayoutInflater().inflate(R.layout.list_more_loading,null);
                }
                return loadingView;
            } else {
                if (errorView == null) {

                    errorView = activity.getLayoutInflater().inflate(R.layout.list_more_error,null);
                    // A tap clears noMore, refreshes the list and asks for the next page from the
                    // current offset.
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noMore = false;
                            notifyDataSetChanged();
                            loadMore();
                        }
                    });
                }
                return errorView;
            }
        } else {
            // With paging off, the footer is a blank view, so the extra row stays empty.
            if (emptyView == null)
                emptyView = new View(activity);
            return emptyView;
        }
    }

    public void loadMore() {
        if (!loading && !noMore) {
            loading = true;
            // The offset is the number of items already held; with 20 items loaded, the next page
            // starts at 20.
            int offset = items != null ? items.size() : 0;
            notifyLoadMore(offset);
        }
    }



    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected void notifyLoadMore(int offset) {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(offset);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Adds the footer type to the single item type, so the footer is type 0 and items are type
        // 1.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getCount() - 1 ? 0 : 1;
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    public boolean addItem(T item) {
        if (items == null)
            items = new ArrayList<>();
        boolean result = items.add(item);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public void insert(int index, T item) {
        if (items == null)
            items = new ArrayList<>();
        items.add(index, item);
        notifyDataSetChanged();
    }

    public boolean addItems(Collection<? extends T> collection) {
        boolean result = false;
        if (collection != null) {
            if (items == null)
                items = new ArrayList<>();
            result = items.addAll(collection);


            // A batch of fewer than 10 items is taken as the last page and turns paging off. A
            // batch of 7 ends paging; a batch of 10 does not.
            if (collection.size() < 10) {
                loadMoreEnabled = false;
            }
            notifyDataSetChanged();
        }
        return result;
    }

    public boolean containsItem(T item) {
        return items != null && items.contains(item);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        // Starting over turns paging back on, but only if a listener was set.
        noMore = false;
        if (loadMoreListener != null)
            loadMoreEnabled = true;
        notifyDataSetChanged();
    }

    public boolean removeItem(@NonNull Object item) {
        boolean result = items != null && items.remove(item);
        this.notifyDataSetChanged();
        return result;
    }

    public T removeItemAt(int pos) {
        T result = items.remove(pos);
        this.notifyDataSetChanged();
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Any adapter chained here is refreshed with every change to this one.
        if (chainedAdapter != null)
            chainedAdapter.notifyDataSetChanged();
    }

    /**
     * Ends paging: no further requests until clearItems runs or the retry footer is tapped.
     */
    public void finishLoadMore() {
        loading = false;
        noMore = true;
        notifyDataSetChanged();
    }

    /**
     * A null page marks the end of data. A non-null page goes through addItems, where a short page
     * also stops paging.
     */
    public void loadItems(List<T> items) {
        loading = false;
        if (items != null)
            addItems(items);
        else
            noMore = true;
    }

    public interface OnLoadMoreListener<T> {
        void onLoadMore(int offset);
    }
}
