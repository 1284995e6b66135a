/*
 * Lists News items with a paging footer from BaseListAdapter. It binds the title, lead and time
 * into a row whose views are looked up once and kept in the view tag.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.News;

public class NewsAdapter<T> extends BaseListAdapter<T> {

    private LayoutInflater inflater;

    public NewsAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount() - 1 && loadMoreEnabled) {
            loadMore();
        }
        // A new row finds its three text views once; a recycled row reuses them from the tag.
        if (convertView == null) {
            ViewHodler hodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.item_news_list, null);

            hodler.titleView = (TextView) convertView.findViewById(R.id.newsTitle);
            hodler.subTitleView = (TextView) convertView.findViewById(R.id.newsSubTitle);
            hodler.timeView = (TextView) convertView.findViewById(R.id.newsTime);
            convertView.setTag(hodler);
        }
        // Every row but the last holds a News item. The last row is replaced by the footer view,
        // with no option to turn it off.
        if (getItemViewType(position)!=0){
            ViewHodler hodler = (ViewHodler) convertView.getTag();
            News news = (News) items.get(position);

            hodler.titleView.setText(news.title);
            hodler.subTitleView.setText(news.newsLead);
            hodler.timeView.setText(news.actionTime);
        }else {
            convertView=getFooterView(position, convertView, parent);
        }


        return convertView;
    }

    /**
     * A plain holder, filled by findViewById in getView.
     */
    class ViewHodler {

        TextView titleView;
        TextView subTitleView;
        TextView timeView;

    }
}
