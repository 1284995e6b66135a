/*
 * Stand-in for me.yokeyword.indexablerv.IndexableHeaderAdapter (indexablerv library): a block of rows
 * shown above the indexed items of an IndexableLayout, with its own index entry (index), its own title
 * row (indexTitle) and its own row view type and view holders.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableHeaderAdapter<T> {

    private final String mIndex;
    private final String mIndexTitle;
    private final List<T> mDatas;
    IndexableLayout mLayout;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.mIndex = index;
        this.mIndexTitle = indexTitle;
        this.mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    /** The RecyclerView view type of this block's rows. */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void addData(T data) {
        mDatas.add(data);
    }

    public void removeData(T data) {
        mDatas.remove(data);
    }

    /** Shows the block's current data in the layout. */
    public void notifyDataSetChanged() {
        if (mLayout != null) {
            mLayout.rebuild();
        }
    }

    String getIndex() {
        return mIndex;
    }

    String getIndexTitle() {
        return mIndexTitle;
    }

    List<T> getDatas() {
        return mDatas;
    }
}
