/*
 * Shows FinanceProduct entries in a paged list. It reuses the footer and load-more logic of
 * BaseListAdapter but inflates and binds each row itself. getView first triggers paging on the
 * last row, then inflates or recycles a row with a ButterKnife holder. Finally it either swaps in
 * the footer view or fills the row from the item at that position. setItems replaces the backing
 * list, and setFooterDisabled lets the caller turn the footer off.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.FinanceProduct;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.List;

public class FinancialAdapter<T> extends BaseListAdapter<T> {
    private LayoutInflater inflater;

   /**
    * When true, the last row is not replaced by the footer and keeps the row layout without data
    * bound to it.
    */
   private boolean footerDisabled = false;
    public boolean isLoading;
    public FinancialAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Paging starts as soon as the footer row is requested, before the row is built.
        if (position >= getCount() - 1 && loadMoreEnabled) {
            loadMore();
        }
        ViewHolder holder;
       if(convertView==null){
           convertView = inflater.inflate(R.layout.activity_finacial,null);
           holder = new ViewHolder(convertView);
           convertView.setTag(holder);
       }else {
           holder = (ViewHolder) convertView.getTag();
       }
        // Type 0 is the footer row at the end. Type 1 is a real item, which must be a
        // FinanceProduct at runtime for the cast below.
        if (getItemViewType(position) == 0 && !footerDisabled) {
            convertView =getFooterView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
            FinanceProduct financialBean = (FinanceProduct) items.get(position);
            ImageLoader.getInstance().displayImage(financialBean.titlePic, holder.fimage, ImageLoaderOption.listItemOptions);
            holder.fname.setText(financialBean.name);
            // The count, period and rate are shown as raw field values with a text suffix
            // appended.
            holder.fNum.setText(financialBean.count+"份");
            holder.fperiod.setText(financialBean.period+"个月周期");
            holder.frate.setText(financialBean.originalRate+"%的收益率");
            // dayRate is cut to an int for the bar, so 37.9 shows as 37.
            holder.progress_bar.setProgress((int) financialBean.dayRate);


            holder.timeToend.setText("距离到期还有"+financialBean.becomeDate);



        }

        return convertView;
    }

    /**
     * Keeps the given list itself as the backing list, so later add and remove calls through the
     * adapter act on the caller's list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Item count without the footer row.
     */
    public int getItemCount() {
        return getSize();
    }

    public void setFooterDisabled(boolean footerDisabled) {
        this.footerDisabled = footerDisabled;
    }

    /**
     * Holds the row's views, which ButterKnife binds from the ids in the inflated layout.
     */
    public  class ViewHolder {

            @InjectView(R.id.frate)
            TextView frate;
            @InjectView(R.id.ExchMall)
            TextView ExchMall;
            @InjectView(R.id.fname)
            TextView fname;
            @InjectView(R.id.progress_bar)
            ProgressBar progress_bar;
            @InjectView(R.id.ExchMoneny)
            TextView ExchMoneny;
            @InjectView(R.id.fimage)
            RoundedImageView fimage;
            @InjectView(R.id.fperiod)
            TextView fperiod;
            @InjectView(R.id.fNum)
            TextView fNum;
            @InjectView(R.id.timeToend)
            TextView timeToend;

            public ViewHolder(View view) {

                ButterKnife.inject(this, view);

            }

    }

}
