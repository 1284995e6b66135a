/*
 * Shows a fixed list of News items with no footer or paging; the caller sets the whole list with
 * setNewsList. Each row shows a shortened time, the title and the lead. Only items with a video
 * also show a picture with a video marker. A tap on the right part of a row goes to the registered
 * ItemClickListener with that row's position.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.News;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<News> newsList;


    public NewsListAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
        this.activity = activity;

    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
        this.notifyDataSetChanged();
    }

    public ItemClickListener itemClickListener;

    @Override
    public int getCount() {
        // A null list shows no rows.
        return newsList == null ? 0 : newsList.size();
    }


    public News getNews(int position) {
        return newsList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Activity activity;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news, null);
            hodler = new ViewHodler(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        News news = newsList.get(position);
        try {
            // actionTime is split on dashes, and the second and third parts are shown joined by a
            // slash, so "a-b-c" shows "b/c". A null time or fewer than three parts falls through
            // to "--".
            String[] split = news.actionTime.split("-");

            hodler.newsTime.setText(split[1] + "/" + split[2]);
        } catch (Exception e) {
            hodler.newsTime.setText("--");
        }
        hodler.newsTitle.setText(news.title);
        // The picture area is shown only when the item has a video, and its image is loaded from
        // pic, not from video.
        if (TextUtils.isEmpty(news.video)) {
            hodler.image.setVisibility(View.GONE);
            hodler.newsImage.setVisibility(View.GONE);
            hodler.newsVideoImage.setVisibility(View.GONE);
        } else {
            hodler.image.setVisibility(View.VISIBLE);
            hodler.newsVideoImage.setVisibility(View.VISIBLE);
            hodler.newsImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(news.pic, hodler.newsImage, ImageLoaderOption.listItemOptions);


        }

        hodler.newsSubTitle.setText(news.newsLead);

        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows, not the one it was built for.
        hodler.newsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener registered, taps do nothing.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, position);
            }
        });
        return convertView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped view and the list position of its row.
     */
    public static interface ItemClickListener {
        void onItemClick(View v, int position);
    }


    class ViewHodler {

        @InjectView(R.id.newsSubTitle)
        TextView newsSubTitle;
        @InjectView(R.id.newsImage)
        ImageView newsImage;
        @InjectView(R.id.newsTime)
        TextView newsTime;
        @InjectView(R.id.newsRight)
        RelativeLayout newsRight;
        @InjectView(R.id.image)
        RelativeLayout image;
        @InjectView(R.id.newsTitle)
        TextView newsTitle;
        @InjectView(R.id.newsVideoImage)
        ImageView newsVideoImage;

        public ViewHodler(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
