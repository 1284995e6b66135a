/*
 * Stand-in for me.yokeyword.indexablerv.IndexableAdapter (indexablerv library): supplies the items of
 * an IndexableLayout and the view holders for its two row kinds, the index title rows and the content
 * rows. The layout does the grouping; setDatas hands it a new item list.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> mDatas;
    private OnItemContentClickListener<T> mContentClickListener;
    IndexableLayout mLayout;

    public interface OnItemContentClickListener<T> {

        /**
         * @param originalPosition index of the item in the list given to setDatas
         * @param currentPosition  position of the row in the RecyclerView
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        this.mDatas = datas;
        if (mLayout != null) {
            mLayout.rebuild();
        }
    }

    List<T> getItems() {
        return mDatas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }
}
