/*
 * Supplies home page list rows, each showing one fixed remote image in the home_page_list_item
 * layout. getCount reports ten rows no matter what items holds. getView reuses rows through a
 * Holder stored in the row tag.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();

    Activity activity;

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }
    public HomePageAdapter(Activity activity) {
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return 10;
    }

    public String getItemText(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = activity.getLayoutInflater().inflate(R.layout.home_page_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_movie);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every row loads the same image, whatever its position.
        ImageLoader.getInstance().displayImage("http://img0.bdstatic.com/img/image/shouye/lyj/129ym.jpg", holder.image);

        return convertView;
    }

    class Holder {
        ImageView image;
    }
}
