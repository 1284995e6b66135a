/*
 * Displays a list of IndexList entries in a RecyclerView. Each row shows a thumbnail, a name, a
 * price and, optionally, a rate badge. setData replaces the list and the display mode together and
 * triggers a full rebind. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder
 * and bindItem, which build the thumbnail URL from the item's code and apply the mode-specific
 * styling. Image clicks go to the listener from setOnItemClickListener, which only reaches rows
 * bound after it is set.
 */
package com.selratia.yjs.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.IndexList;
import com.app.view.FilterImageView;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter {

    private Context context;
    private ImageLoader imageLoader;
    private List<IndexList> indexList = new ArrayList<IndexList>();
    /**
     * Template whose CODE placeholder is replaced with each item's code in bindItem.
     */
    private String imageUrlTemplate = new String("http://www.app-host.example/images/stock/CODE.jpg");
    OnItemClickLitener itemClickListener;
    /**
     * Only the value 1 is checked in bindItem; any other value hides the rate badge.
     */
    private int displayMode;

    public IndexAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    public void setOnItemClickListener(OnItemClickLitener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list reference rather than a copy; passing null makes getItemCount report
     * zero rows.
     */
    public void setData(List<IndexList> indexList, int displayMode){
        this.indexList  = indexList;
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(indexList == null)
            return 0;

        return indexList.size();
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
        View v = View.inflate(parent.getContext(), R.layout.index_item, null);
        return new ViewHolder(v);
    }

    public void bindItem(final ViewHolder holder, final int position){
        IndexList indexItem = indexList.get(position);
        String originalUrl = imageUrlTemplate.replace("CODE", indexItem.code);
        // Inserts a size suffix before the last dot of the URL: for code 600001, a URL ending in
        // /600001.jpg becomes one ending in /600001_400x600.jpg.
        String thumbUrl = new StringBuilder().append(originalUrl.substring(0, originalUrl.lastIndexOf("."))).append("_400x600").append(originalUrl.substring(originalUrl.lastIndexOf("."), originalUrl.length())).toString();
        imageLoader.displayImage(thumbUrl, holder.image, ImageLoaderOption.movieImageOptions);
        holder.name.setText(indexItem.name);
        holder.price.setText(indexItem.nowPrice + "星币");

        // mode 1 shows the rate badge and colours the price by sign
        if(displayMode == 1){
            holder.rate.setVisibility(View.VISIBLE);
            // rate arrives as a string and is parsed here. Zero counts as a rise, so "0" gets the
            // red style and a "+0%" label, and a non-numeric rate throws NumberFormatException.
            if(Double.valueOf(Double.parseDouble(indexItem.rate)) >= 0){
                holder.price.setTextColor(context.getResources().getColor(R.color.common_red));
                holder.rate.setBackgroundResource(R.drawable.rate_red);
                holder.rate.setText("+" + indexItem.rate + "%");
            }else {
                holder.price.setTextColor(context.getResources().getColor(R.color.common_green));
                holder.rate.setBackgroundResource(R.drawable.rate_green);
                holder.rate.setText(indexItem.rate + "%");
            }
        }else{
            holder.rate.setVisibility(View.GONE);
        }

        // The click handler captures the position it was bound with and is attached only while a
        // listener is registered.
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
        public TextView name;
        public TextView price;
        public TextView rate;
        public FilterImageView image;

        public ViewHolder(View v) {
            super(v);
            image = (FilterImageView) v.findViewById(R.id._img);
            name = (TextView) v.findViewById(R.id.index_name);
            price = (TextView) v.findViewById(R.id.index_price);
            rate = (TextView) v.findViewById(R.id.index_rate);
        }
    }
}
