/*
 * Lists Record entries as rows of a reward amount, a description and a creation date. setRecords
 * swaps in the list and refreshes. getView reuses rows through a ViewHolder stored as the view tag
 * and formats the reward with the user_reword string resource.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Record;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;

public class MyRewordAdapter extends BaseAdapter {
    List<Record> records;
    private Activity activity;
    private LayoutInflater inflater;

    public MyRewordAdapter(Activity activity){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Stores the caller's list; null gives zero rows through getCount.
     */
    public void setRecords(List<Record> records){
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(records == null){
            return 0;
        }

        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.my_reword_item, null);
            holder = new ViewHolder();
            holder.count = (TextView)convertView.findViewById(R.id.my_reword_count);
            holder.message = (TextView)convertView.findViewById(R.id.my_reword_msg);
            holder.date = (TextView)convertView.findViewById(R.id.my_reword_date);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The resource string serves as a String.format pattern with the reward as its only
        // argument, so its placeholder must suit the reward's type.
        String rematchTxt = activity.getResources().getString(R.string.user_reword);
        holder.count.setText(String.format(rematchTxt, records.get(position).reward));
        holder.message.setText(records.get(position).desc);
        // createTime is rendered with TimeUtil.formatDate, the same formatter the message list
        // uses.
        holder.date.setText(TimeUtil.formatDate(records.get(position).createTime));

        return convertView;
    }

    public class ViewHolder{
        TextView count;
        TextView message;
        TextView date;
    }
}
