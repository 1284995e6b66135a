/*
 * A generic list-backed BaseAdapter: subclasses supply getView, while this class owns the item
 * list and the methods that change it. Every mutating method edits items and then calls
 * notifyDataSetChanged. That call also refreshes an optional parent adapter, so a wrapping adapter
 * stays in step with this one.
 */
package com.selratia.yjs.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * base adapter
 */
public abstract class ArrayAdapter<T> extends BaseAdapter implements Insertable<T> {
    /**
     * Never null, because the constructor falls back to a new ArrayList. A list that is passed in
     * is kept as that same object, so later changes made to it outside show in the adapter.
     */
    @NonNull protected final List<T> items;
    private BaseAdapter parentAdapter;

    protected ArrayAdapter() {
        this(null);
    }

    protected ArrayAdapter(@Nullable List<T> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    public boolean add(@NonNull T object) {
        boolean result = items.add(object);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public void insert(int index, @NonNull T object) {
        // An index outside 0..getCount() makes the list throw before the refresh runs.
        items.add(index, object);
        notifyDataSetChanged();
    }

    public boolean addAll(@NonNull Collection<? extends T> collection) {
        boolean result = items.addAll(collection);
        notifyDataSetChanged();
        return result;
    }

    public boolean contains(T object) {
        return items.contains(object);
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Refreshes the views even when nothing was removed and result is false.
     */
    public boolean remove(@NonNull Object object) {
        boolean result = items.remove(object);
        notifyDataSetChanged();
        return result;
    }

    @NonNull
    public T removeAt(int index) {
        // Index must be a valid position. The removed element is returned.
        T result = items.remove(index);
        notifyDataSetChanged();
        return result;
    }

    public void setParentAdapter(@NonNull BaseAdapter adapter) {
        parentAdapter = adapter;
    }

    /**
     * Refreshes this adapter's observers first, then the parent adapter if one was set through
     * setParentAdapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
        }
    }
}
