package com.selratia.yjs.ui.adapter;

import android.support.annotation.NonNull;

/**
 * An Adapter interface which can be used to insert an element into its data set.
 *
 * @param <T> The collection item type.
 */
public interface Insertable<T> {
    /**
     * Inserts a data element into an adapter.
     *
     * @param position The data set position.
     * @param element The data element to insert.
     */
    void insert(int position, @NonNull T element);
}
