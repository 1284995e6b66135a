/*
 * Shows a horizontal strip of images from a list of path strings in a RecyclerView, each cell
 * sized 80 by 120 dp. The constructor converts those sizes to pixels once. createItemViewHolder
 * gives each inflated cell its own copy of those layout params. bindItem loads the image and wires
 * the optional click listener, which reports the cell's position.
 */
package com.selratia.yjs.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.app.view.FilterImageView;
import com.app.utils.DipPxUtil;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.ArrayList;
import java.util.List;

public class RecyclerviewHorizontalAdapter extends RecyclerView.Adapter {

    private Context context;
    private ImageLoader imageLoader;
    private List<String> imagePaths = new ArrayList<String>();
    OnItemClickLitener itemClickListener;
    /**
     * Holds the pixel sizes; createItemViewHolder copies it for each cell, so no two views share
     * one LayoutParams instance.
     */
    private RecyclerView.LayoutParams itemLayoutParams;

    public RecyclerviewHorizontalAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // dip2px converts the 80 and 120 dp sizes to pixels for this context's screen density.
        itemLayoutParams = new RecyclerView.LayoutParams(DipPxUtil.dip2px(this.context, 80.0F), DipPxUtil.dip2px(this.context, 120.0F));
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<String> imagePaths){
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(imagePaths == null)
            return 0;

        return imagePaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_horizontal_image, null);
        // Inflating with a null parent drops the layout's own root size, so explicit params are
        // set here.
        v.setLayoutParams(new RecyclerView.LayoutParams(itemLayoutParams));
        return new ViewHolder(v);
    }

    public void bindItem(final ViewHolder holder, final int position){
        imageLoader.displayImage(imagePaths.get(position), holder.image, ImageLoaderOption.movieImageOptions);
        // The click handler is attached only if a listener exists at bind time and captures the
        // position bound here.
        if(itemClickListener != null){
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }


    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public FilterImageView image;

        public ViewHolder(View v) {
            super(v);
            image = (FilterImageView) v.findViewById(R.id._img);
        }
    }
}
