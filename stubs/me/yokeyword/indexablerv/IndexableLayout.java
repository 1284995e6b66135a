/*
 * Stand-in for me.yokeyword.indexablerv.IndexableLayout (indexablerv library): a FrameLayout holding a
 * RecyclerView that lists the IndexableAdapter's items grouped under the upper-case initial of their
 * pinyin ("#" for anything else, last), each group led by a title row, below the header adapters'
 * blocks (the last added on top). A letter bar on the right edge jumps to a group; with the centre
 * overlay style the touched letter is shown large in the middle while the bar is held.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;

    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;
    private static final String INDEX_SIGN = "#";

    private final RecyclerView mRecy;
    private final LinearLayoutManager mLayoutManager;
    private final IndexBar mIndexBar;
    private final RealAdapter mRealAdapter = new RealAdapter();
    private TextView mCenterOverlay;

    private IndexableAdapter mIndexableAdapter;
    private final List<IndexableHeaderAdapter> mHeaderAdapters = new ArrayList<IndexableHeaderAdapter>();
    private int mCompareMode = MODE_FAST;

    private final List<Row> mRows = new ArrayList<Row>();

    /** One row of the list: a title, an indexed item or a header block item. */
    private static class Row {
        int viewType;
        String index;
        String title;
        Object data;
        int originalPosition = -1;
        IndexableHeaderAdapter header;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecy = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRecy.setLayoutManager(mLayoutManager);
        mRecy.setAdapter(mRealAdapter);
        addView(mRecy, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndexBar = new IndexBar(context);
        LayoutParams barParams = new LayoutParams(dp(24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mIndexBar, barParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.mIndexableAdapter = adapter;
        adapter.mLayout = this;
        rebuild();
    }

    /** MODE_FAST orders each group's items as given, MODE_ALL_LETTERS by their whole pinyin. */
    public void setCompareMode(int mode) {
        this.mCompareMode = mode;
    }

    /** Shows the touched index letter large in the centre of the layout. */
    public void setOverlayStyle_Center() {
        if (mCenterOverlay == null) {
            mCenterOverlay = new TextView(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xAA000000);
            background.setCornerRadius(dp(8));
            mCenterOverlay.setBackground(background);
            mCenterOverlay.setTextColor(Color.WHITE);
            mCenterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            mCenterOverlay.setGravity(Gravity.CENTER);
            mCenterOverlay.setVisibility(GONE);
            addView(mCenterOverlay, new LayoutParams(dp(80), dp(80), Gravity.CENTER));
        }
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> adapter) {
        adapter.mLayout = this;
        mHeaderAdapters.add(0, adapter);
        rebuild();
    }

    /** Recomputes the rows and the index letters from the adapters' current data. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        mRows.clear();
        List<String> indexes = new ArrayList<String>();

        for (IndexableHeaderAdapter header : mHeaderAdapters) {
            if (header.getIndexTitle() != null) {
                mRows.add(title(header.getIndex(), header.getIndexTitle()));
            }
            for (Object data : header.getDatas()) {
                Row row = new Row();
                row.viewType = header.getItemViewType();
                row.index = header.getIndex();
                row.data = data;
                row.header = header;
                mRows.add(row);
            }
            if (header.getIndex() != null && !indexes.contains(header.getIndex())) {
                indexes.add(header.getIndex());
            }
        }

        if (mIndexableAdapter != null && mIndexableAdapter.getItems() != null) {
            List<IndexableEntity> items = mIndexableAdapter.getItems();
            List<Row> contentRows = new ArrayList<Row>();
            final List<String> pinyins = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity item = items.get(i);
                String pinyin = PinyinUtil.getPingYin(item.getFieldIndexBy());
                item.setFieldPinyinIndexBy(pinyin);
                Row row = new Row();
                row.viewType = TYPE_CONTENT;
                row.index = initialOf(pinyin);
                row.data = item;
                row.originalPosition = i;
                contentRows.add(row);
                pinyins.add(pinyin);
            }
            Collections.sort(contentRows, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    int byIndex = compareIndex(a.index, b.index);
                    if (byIndex != 0 || mCompareMode != MODE_ALL_LETTERS) {
                        return byIndex;
                    }
                    return pinyins.get(a.originalPosition).compareTo(pinyins.get(b.originalPosition));
                }
            });
            String currentIndex = null;
            for (Row row : contentRows) {
                if (!row.index.equals(currentIndex)) {
                    currentIndex = row.index;
                    mRows.add(title(currentIndex, currentIndex));
                    indexes.add(currentIndex);
                }
                mRows.add(row);
            }
        }

        mRealAdapter.notifyDataSetChanged();
        mIndexBar.setIndexes(indexes);
    }

    private static Row title(String index, String title) {
        Row row = new Row();
        row.viewType = TYPE_TITLE;
        row.index = index;
        row.title = title;
        return row;
    }

    private static String initialOf(String pinyin) {
        if (pinyin.length() > 0) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return INDEX_SIGN;
    }

    private static int compareIndex(String a, String b) {
        if (a.equals(b)) {
            return 0;
        }
        if (INDEX_SIGN.equals(a)) {
            return 1;
        }
        if (INDEX_SIGN.equals(b)) {
            return -1;
        }
        return a.compareTo(b);
    }

    private void scrollToIndex(String index) {
        for (int i = 0; i < mRows.size(); i++) {
            if (index.equals(mRows.get(i).index)) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    private void showOverlay(String index) {
        if (mCenterOverlay == null) {
            return;
        }
        if (index == null) {
            mCenterOverlay.setVisibility(GONE);
        } else {
            mCenterOverlay.setText(index);
            mCenterOverlay.setVisibility(VISIBLE);
        }
    }

    private class RealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mIndexableAdapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                final RecyclerView.ViewHolder holder = mIndexableAdapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        IndexableAdapter.OnItemContentClickListener listener = mIndexableAdapter.getOnItemContentClickListener();
                        if (listener != null && position != RecyclerView.NO_POSITION) {
                            Row row = mRows.get(position);
                            listener.onItemClick(v, row.originalPosition, position, row.data);
                        }
                    }
                });
                return holder;
            }
            for (IndexableHeaderAdapter header : mHeaderAdapters) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("No adapter for view type " + viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.viewType == TYPE_TITLE) {
                mIndexableAdapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.viewType == TYPE_CONTENT) {
                mIndexableAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            } else {
                row.header.onBindContentViewHolder(holder, row.data);
            }
        }
    }

    /** The letter bar on the right edge. */
    private class IndexBar extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> mIndexes = new ArrayList<String>();
        private final float mLineHeight;

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        }

        void setIndexes(List<String> indexes) {
            mIndexes.clear();
            mIndexes.addAll(indexes);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int wanted = (int) (mLineHeight * mIndexes.size()) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float lineHeight = mIndexes.isEmpty() ? 0 : (float) getHeight() / mIndexes.size();
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float baselineShift = (lineHeight - metrics.bottom - metrics.top) / 2;
            for (int i = 0; i < mIndexes.size(); i++) {
                canvas.drawText(mIndexes.get(i), getWidth() / 2f, i * lineHeight + baselineShift, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mIndexes.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int i = (int) (event.getY() / getHeight() * mIndexes.size());
                    i = Math.max(0, Math.min(mIndexes.size() - 1, i));
                    String index = mIndexes.get(i);
                    scrollToIndex(index);
                    showOverlay(index);
                    return true;
                default:
                    showOverlay(null);
                    return true;
            }
        }
    }
}
