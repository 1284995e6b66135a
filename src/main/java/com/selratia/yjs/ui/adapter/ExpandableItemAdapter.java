/*
 * Shows a list whose rows each have a title area and a content area, where tapping the title shows
 * or hides the content with a height animation. onCreateViewHolder builds each row from either an
 * inflated layout or the built-in RootView, and onBindViewHolder asks the subclass for title and
 * content views. A tap goes through TitleViewOnClickListener to toggleItem, which updates the
 * shared expandedPositions list, tells the optional ExpandCollapseListener and starts the
 * ExpandCollapseHelper animations. setItems must be called before any bind, because binding reads
 * items.
 */
package com.selratia.yjs.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the two views and getItemCount. findPositionById compares stored position tags
 * with getItemId, so getItemId must return those same numbers; UserMovieDateAdapter returns the
 * position itself.
 */
public abstract class ExpandableItemAdapter<T> extends RecyclerView.Adapter {

    protected final Context context;

    protected List<T> items;

    private RecyclerView recyclerView;

    /**
     * The cap on expanded rows before toggleItem auto-collapses the oldest one.
     */
    private int maxExpandedCount = 5;

    /**
     * While false, toggleItem never collapses an older row to make room for a new one.
     */
    private boolean autoCollapse = false;

    /**
     * Static, so every adapter instance shares it; the static ExpandCollapseHelper reads it
     * directly.
     */
    private static long animationDuration = 300;

    /**
     * Holds the position tags of expanded rows in the order they were expanded, so index 0 is the
     * oldest one and is the row auto-collapse removes first.
     */
    protected List<Integer> expandedPositions;

    /**
     * When 0, createRootView builds a RootView instead of inflating a layout.
     */
    private int layoutResId;

    private int titleContainerId;

    private int contentContainerId;

    private ExpandCollapseListener expandCollapseListener;

    /**
     * recyclerView is needed later to find on-screen rows and to scroll during expansion; items
     * stays null until setItems is called.
     */
    public ExpandableItemAdapter(Context context, RecyclerView recyclerView, int layoutResId, int titleContainerId, int contentContainerId) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutResId = layoutResId;
        this.titleContainerId = titleContainerId;
        this.contentContainerId = contentContainerId;
        expandedPositions = new ArrayList<>();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createExpandableViewHolder through
        // onCreateViewHolder.
        bindExpandableViewHolder((ExpandableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExpandableViewHolder(parent, viewType);
    }

    /**
     * Old positions mean nothing for a new list, so expanded state is dropped before every row is
     * rebound.
     */
    public void setItems(List<T> items) {
        this.items = items;
        expandedPositions.clear();
        notifyDataSetChanged();
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.expandCollapseListener = expandCollapseListener;
    }


    /**
     * Both container ids must exist in the root view, because binding calls methods on both
     * containers without a null check.
     */
    public ExpandableViewHolder createExpandableViewHolder(ViewGroup parent, int viewType) {
        ViewGroup rootView = createRootView(parent);
        ExpandableViewHolder viewHolder;
        viewHolder = new ExpandableViewHolder(rootView);
        viewHolder.titleContainer = (ViewGroup) rootView.findViewById(titleContainerId);
        viewHolder.contentContainer = (ViewGroup) rootView.findViewById(contentContainerId);
        return viewHolder;
    }


    /**
     * On the first bind holder.titleView and holder.contentView are null, so the subclass gets a
     * null convertView. It may return that same view or a new one, and it must never return null,
     * since equals is called on the result.
     */
    public void bindExpandableViewHolder(ExpandableViewHolder holder, final int position) {
        View newTitleView = createTitleView(position, holder.titleView, holder.titleContainer);
        // View does not override equals, so this is an identity test: the container is only
        // emptied and refilled when the subclass hands back a different view.
        if (!newTitleView.equals(holder.titleView)) {
            holder.titleContainer.removeAllViews();
            holder.titleContainer.addView(newTitleView);
            // The listener keeps only this holder's contentContainer, which never changes. The
            // position is read from the container tag at tap time, so one listener stays correct
            // after recycling.
            holder.itemView.setOnClickListener(new TitleViewOnClickListener(holder.contentContainer));
        }
        holder.titleView = newTitleView;
        View newContentView = createContentView(position, holder.contentView, holder.contentContainer);
        if (!newContentView.equals(holder.contentView)) {
            holder.contentContainer.removeAllViews();
            holder.contentContainer.addView(newContentView);
        }
        holder.contentView = newContentView;
        // The container's visibility always follows expandedPositions, so a row rebound for
        // another position or a new list never keeps an old expanded state.
        holder.contentContainer.setVisibility(expandedPositions.contains(position) ? View.VISIBLE : View.GONE);
        // toggleItem reads this tag to learn which position the tapped row shows now.
        holder.contentContainer.setTag(position);
        // Animations leave a fixed pixel height in the layout params (0 after collapsing, the
        // measured height after expanding). Resetting to WRAP_CONTENT stops a recycled holder from
        // keeping that height.
        ViewGroup.LayoutParams params = holder.contentContainer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.contentContainer.setLayoutParams(params);
    }

    private ViewGroup createRootView(ViewGroup parent) {
        ViewGroup root;
        if (layoutResId == 0) {
            root = new RootView(context);
        } else {
            // attachToRoot is false because RecyclerView attaches item views itself.
            root = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        return root;
    }


    /**
     * Expanded state is read from the container's visibility, not from expandedPositions. Example:
     * with autoCollapse on, a cap of 5, five rows expanded and a collapsed row tapped, the oldest
     * entry is removed and collapsed before the tapped row opens.
     */
    private void toggleItem(View contentContainer) {
        boolean isExpanded = contentContainer.getVisibility() == View.VISIBLE;
        boolean doAutoCollapse = autoCollapse && !isExpanded && maxExpandedCount > 0 && expandedPositions.size() >= maxExpandedCount;
        if (doAutoCollapse) {
            // Kept as an Integer so that remove picks remove(Object) and deletes this value, not
            // the element at that index.
            Integer lastExpandedId = expandedPositions.get(0);
            int lastExpandedPosition = findPositionById(lastExpandedId);
            // Returns null when that row is off screen. Then only the stored state and the
            // listener are updated, and no animation runs.
            View lastExpandedContainer = findContentViewById(lastExpandedPosition);
            expandedPositions.remove(lastExpandedId);
            if (expandCollapseListener != null) {
                expandCollapseListener.onCollapsed(lastExpandedPosition);
            }
            if (lastExpandedContainer != null) {
                ExpandCollapseHelper.collapse(lastExpandedPosition, lastExpandedContainer, expandCollapseListener);
            }
        }
        // Boxed for the same reason as above: the remove call below must remove the value, not an
        // index.
        Integer position = (Integer) contentContainer.getTag();
        int toggledElementPosition = findPositionById(position);
        if (isExpanded) {
            expandedPositions.remove(position);
            if (expandCollapseListener != null) {
                expandCollapseListener.onCollapsed(toggledElementPosition);
            }
            // The state and the listener are updated before the animation starts; the container
            // stays VISIBLE until the animation ends.
            ExpandCollapseHelper.collapse(toggledElementPosition, contentContainer, expandCollapseListener);
        } else {
            // The container becomes VISIBLE at once inside expand, so a second tap during the
            // animation is handled as a collapse.
            ExpandCollapseHelper.expand(contentContainer, recyclerView);
            expandedPositions.add(position);
            if (expandCollapseListener != null) {
                expandCollapseListener.onExpanded(toggledElementPosition);
            }
        }
    }

    /**
     * Linear scan over every position; returns the first position whose getItemId equals id, or -1
     * if none does.
     */
    private int findPositionById(int id) {
        int result = -1;
        for (int position = 0; position < getItemCount(); position++) {
            if (getItemId(position) == id) {
                result = position;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the row's contentContainer only when the child view's tag is an
     * ExpandableViewHolder; otherwise it returns null.
     */
    private View findContentViewById(int id) {
        View result = null;
        View child = findChildByPosition(id);
        if (child != null) {
            Object tag = child.getTag();
            if (tag instanceof ExpandableViewHolder) {
                result = ((ExpandableViewHolder) tag).contentContainer;
            }
        }
        return result;
    }

    /**
     * Only children currently attached to the RecyclerView are scanned, comparing the value of
     * getLayoutManager().d(child) with id. The loop stops at the first match.
     */
    private View findChildByPosition(int id) {
        View result = null;
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount() && result == null; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null && recyclerView.getLayoutManager().getPosition(child) == id) {
                    result = child;
                }
            }
        } else {
            throw new IllegalStateException("Call RecyclerView on this ExpanableListItemAdapter!");
        }
        return result;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * The containers are fixed for the holder's lifetime. titleView and contentView remember the
     * last views the subclass returned, and they are passed back as convertView.
     */
    static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        ViewGroup titleContainer;
        ViewGroup contentContainer;
        View titleView;
        View contentView;

        public ExpandableViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Subclasses have to override this method to return a view for the list items title.
     *
     * @param position    The position of the item within the adapter's data set
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return The view that is used as titleView for the item at the given position.
     */
    public abstract View createTitleView(int position, View convertView, ViewGroup parent);

    /**
     * Subclasses have to override this method to return a view for the list items content
     *
     * @param position    The position of the item within the adapter's data set
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return The view that is used as contentView for the item at the given position.
     */
    public abstract View createContentView(int position, View convertView, ViewGroup parent);

    private static class ExpandCollapseHelper {
        /**
         * Animates from the current height to 0, reporting each frame through onHeightChanged,
         * then hides the container and calls onCollapseFinished.
         */
        static void collapse(int position, View contentContainer, ExpandCollapseListener expandCollapseListener) {
            ValueAnimator animation = createHeightAnimator(contentContainer, contentContainer.getHeight(), 0, expandCollapseListener);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentContainer.setVisibility(View.GONE);
                    if (expandCollapseListener != null) {
                        expandCollapseListener.onCollapseFinished();
                    }
                }
            });
            animation.start();
        }

        static void expand(View contentContainer, final RecyclerView recyclerView) {
            // Made visible first so that toggleItem treats the row as expanded from this moment.
            contentContainer.setVisibility(View.VISIBLE);
            View parent = (View) contentContainer.getParent();
            // Width is capped at the parent's inner width (e.g. 1080 measured, 16 padding each
            // side gives AT_MOST 1048), and height is left UNSPECIFIED so the content reports its
            // full natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentContainer.measure(widthSpec, heightSpec);
            // No listener is passed here, so onHeightChanged is called only while collapsing.
            ValueAnimator animation = createHeightAnimator(contentContainer, 0, contentContainer.getMeasuredHeight(), null);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // These values are captured once, when expansion starts, and reused on every
                // frame.
                final int recyclerHeight = recyclerView.getHeight();
                final int recyclerPaddingBottom = recyclerView.getPaddingBottom();
                // The row's item view: the direct child of recyclerView that contains the
                // container.
                final View anchorView = findChildOfAncestor(contentContainer, recyclerView);

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // When the row's bottom passes the list height, the list is scrolled by the
                    // overflow plus the bottom padding, capped by the row's top so that top never
                    // scrolls off. Example: height 1000, padding 20, top 600, bottom 1100 gives dy
                    // = min(120, 600) = 120, passed to recyclerView.a.
                    int anchorBottom = anchorView.getBottom();
                    if (anchorBottom > recyclerHeight) {
                        int anchorTop = anchorView.getTop();
                        if (anchorTop > 0) {
                            int dy = Math.min(anchorBottom - recyclerHeight + recyclerPaddingBottom, anchorTop);
                            recyclerView.smoothScrollBy(0, dy);
                        }
                    }
                }
            });
            animation.start();
        }

        /**
         * Each frame writes the animated int into layoutParams.height. setLayoutParams is called
         * again so the new height is laid out.
         */
        static ValueAnimator createHeightAnimator(final View contentContainer, int start, int end, final ExpandCollapseListener expandCollapseListener) {
            ValueAnimator animator = ValueAnimator.ofInt(start, end);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
                    params.height = value;
                    contentContainer.setLayoutParams(params);
                    if (expandCollapseListener != null) {
                        expandCollapseListener.onHeightChanged(value);
                    }
                }
            });
            return animator;
        }

        /**
         * Walks up the parents until the next one is ancestor. view must be a descendant of
         * ancestor, or the walk reaches a null parent.
         */
        private static View findChildOfAncestor(View view, ViewGroup ancestor) {
            View prevView = view;
            View currentView = (View) prevView.getParent();
            while (!currentView.equals(ancestor)) {
                prevView = currentView;
                currentView = (View) prevView.getParent();
            }
            return prevView;
        }
    }

    private class TitleViewOnClickListener implements View.OnClickListener {

        private final View contentContainer;

        private TitleViewOnClickListener(View contentContainer) {
            this.contentContainer = contentContainer;
        }

        @Override
        public void onClick(View v) {
            toggleItem(contentContainer);
        }
    }

    /**
     * Stacks a title FrameLayout above a content FrameLayout, vertically.
     */
    private static class RootView extends LinearLayout {

        private ViewGroup titleContainer;

        private ViewGroup contentContainer;

        private RootView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.VERTICAL);
            titleContainer = new FrameLayout(getContext());
            // When layoutResId is 0, the container ids passed to the adapter must equal the ids
            // set here, or findViewById in createExpandableViewHolder finds nothing.
            titleContainer.setId(10000);
            addView(titleContainer);
            contentContainer = new FrameLayout(getContext());
            contentContainer.setId(10001);
            addView(contentContainer);
        }
    }

    /**
     * onCollapsed fires when a collapse starts and onCollapseFinished when it ends. onExpanded
     * fires after the expand animation starts, and onHeightChanged fires only on collapse frames.
     */
    public interface ExpandCollapseListener {

        void onCollapseFinished();

        void onExpanded(int position);

        void onCollapsed(int position);

        void onHeightChanged(int newHeight);
    }
}
