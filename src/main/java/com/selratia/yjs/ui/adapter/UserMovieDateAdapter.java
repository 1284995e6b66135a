/*
 * Fills ExpandableItemAdapter's rows from UserPublishActivity entries. The title shows the title,
 * the date range and an arrow, and the content is a picture half as tall as the screen is wide.
 * Tapping the picture opens MovieDateDetailActivity with the entry's id. getItemId returns the
 * position, which matches the position tags the base class stores, so findPositionById maps a tag
 * back to the same position.
 */
package com.selratia.yjs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.app.view.FilterImageView;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.UserPublishActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDateDetailActivity;

public class UserMovieDateAdapter extends ExpandableItemAdapter<UserPublishActivity> implements View.OnClickListener {

    /**
     * Static, so every instance shares one params object; each constructor call replaces it for
     * images created afterwards.
     */
    private static FrameLayout.LayoutParams itemLayoutParams;

    public UserMovieDateAdapter(Context context, RecyclerView recyclerView, int layoutResId, int titleContainerId, int contentContainerId) {
        super(context, recyclerView, layoutResId, titleContainerId, contentContainerId);
        int width = SystemHelper.getScreenWidth(context);
        // Half the screen width: a 1080-pixel-wide screen gives 1080 x 540 images.
        int height = (int) (width * (1 / 2.0f));
        itemLayoutParams = new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public View createTitleView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        // The layout is inflated only once per title view; its child views are cached in a
        // TitleViewHolder kept as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.activity_dynamiclistview_title, parent, false);
            holder = new TitleViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.imagArrow);
            holder.dateText = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        holder.dateText.setText(items.get(position).dateRange);
        holder.titleText.setText(items.get(position).title);
        // The arrow is set to -90 for expanded rows. For other rows only a negative rotation is
        // changed to 90, so an arrow never rotated keeps its layout rotation. It changes only on
        // bind, not while toggling.
        if (expandedPositions.contains(position)) {
            holder.arrowImage.setRotation(-90);
        } else {
            if (holder.arrowImage.getRotation() < 0) {
                holder.arrowImage.setRotation(90);
            }
        }
        return convertView;
    }

    @Override
    public View createContentView(int position, View convertView, ViewGroup parent) {
        // convertView is null on the first bind, and otherwise it is the FilterImageView this
        // method created before.
        FilterImageView imageView = (FilterImageView) convertView;
        if (imageView == null) {
            imageView = new FilterImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(itemLayoutParams);
            imageView.setOnClickListener(this);
        }
        // This tag is on the image, separate from the container's tag, and onClick reads it to
        // pick the entry.
        imageView.setTag(position);
        ImageViewUtils.loadImage(parent.getContext(), imageView, items.get(position).pics);
        return imageView;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so findPositionById in the base class returns the tag value itself.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position set by createContentView.
        int position = (int) v.getTag();
        Intent intent = new Intent(context, MovieDateDetailActivity.class);
        intent.putExtra("activityId", items.get(position).id);
        context.startActivity(intent);
    }

    class TitleViewHolder {
        TextView titleText;
        TextView dateText;
        ImageView arrowImage;
    }
}
