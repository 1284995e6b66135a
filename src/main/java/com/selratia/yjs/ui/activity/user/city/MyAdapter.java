/*
 * Lists MyListItem entries, showing each item's name in its own horizontal row. getView builds a
 * new MyAdapterView on every call rather than reusing convertView, and each row's id is its
 * position.
 */
package com.selratia.yjs.ui.activity.user.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratia.yjs.R;

import java.util.List;

public class MyAdapter extends BaseAdapter{

    private Context context;
    private List<MyListItem> items;
    
    public MyAdapter(Context context, List<MyListItem> items) {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyListItem item = items.get(position);
        return new MyAdapterView(context, item);
    }

    /**
     * A horizontal LinearLayout holding one TextView that is 200 pixels wide with 10-pixel margins
     * on every side, in the R.color.gray2 text colour.
     */
    class MyAdapterView extends LinearLayout {
        public static final String TAG = "MyAdapterView";

        public MyAdapterView(Context context, MyListItem item) {
            super(context);
            this.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(10, 10, 10, 10);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.gray2));
            textView.setText(item.getName());
            addView(textView, params1);
            
        }
    }
    
}
