/*
 * Feeds a list of Advice entries to a list view, one item_advice_view row per entry showing the
 * nickname, a formatted date and the content. setAdvices swaps the backing list and refreshes the
 * view. getView reuses recycled rows through a ButterKnife-bound ViewHolder kept in the row tag.
 */
package com.selratia.yjs.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Advice;
import com.selratia.yjs.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: AdviceAdapter
 */
public class AdviceAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before setAdvices is called. setAdvices replaces this
     * reference with the caller's list.
     */
    List<Advice> advices = new ArrayList<Advice>();

    LayoutInflater inflater;

    public AdviceAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    public void setAdvices(List<Advice> advices) {
        this.advices = advices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return advices.size();
    }

    @Override
    public Object getItem(int position) {
        return advices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout params of the layout are not applied.
            // The InflateParams lint warning is suppressed above for this reason.
            convertView = inflater.inflate(R.layout.item_advice_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.advice_nickName.setText(advices.get(position).nickName);
        // The date string must parse as a long, or Long.parseLong throws NumberFormatException.
        // The parsed number is then formatted by TimeUtil.formatDate.
        holder.advice_date.setText(TimeUtil.formatDate(Long.parseLong(advices.get(position).date)));
        holder.advice_content.setText(advices.get(position).content);
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.advice_nickName)
        TextView advice_nickName;
        @InjectView(R.id.advice_content)
        TextView advice_content;
        @InjectView(R.id.advice_date)
        TextView advice_date;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
