/*
 * Shows Financial entries as paged list rows, following the same steps as the FinanceProduct
 * adapter but with the item_financial layout. getView triggers loadMore on the last row, then
 * inflates or recycles a row with a ButterKnife holder. It then either substitutes the
 * BaseListAdapter footer or writes the item's fields into labeled text views.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Financial;
import com.selratia.yjs.utils.ImageLoaderOption;

public class FinancialAdpter<T> extends BaseListAdapter<T> {
    private LayoutInflater inflater;
	
	/**
	 * Set through setFooterDisabled. When true, the footer position returns the plain row layout
	 * without data.
	 */
	private boolean footerDisabled = false;
	public FinancialAdpter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(activity);

    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Paging starts as soon as the footer row is requested.
        if (position >= getCount() - 1 && loadMoreEnabled) {
            loadMore();
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_financial, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The footer row is type 0 and sits at the last position; every earlier position holds an
        // item.
        if (getItemViewType(position) == 0 && !footerDisabled) {
            convertView =getFooterView(position, convertView, parent);
        } else if (getItemViewType(position) == 1) {
        	// Items must be Financial at runtime, or this cast throws.
        	Financial financial = (Financial) items.get(position);
        	ImageLoader.getInstance().displayImage(financial.titlePic, holder.item_image, ImageLoaderOption.listItemOptions);
        	holder.item_title.setText(financial.name);
        	// The labels add a percent sign, a director or actor prefix, a currency unit or a
        	// period prefix to the raw field values.
        	holder.item_rate.setText(financial.finalEconomicRights+"%");
        	holder.item_director.setText("导演: "+financial.director);
        	holder.item_protagonist.setText("主演: "+financial.actor);
        	holder.item_money.setText(financial.limitMoney+"元");
        	holder.item_convertible.setText(financial.finalPropertyRights);
        	holder.item_time.setText("期间: "+financial.time);
        }
        
        return convertView;
	}

	public void setFooterDisabled(boolean footerDisabled) {
		this.footerDisabled = footerDisabled;
	}
	
	/**
	 * Fields are filled by ButterKnife.inject from the row view passed in.
	 */
	public class ViewHolder {
		
		 @InjectView(R.id.item_image)
		 RoundedImageView item_image;
		 @InjectView(R.id.item_rate)
		 TextView item_rate;
		 @InjectView(R.id.item_director)
		 TextView item_director;
		 @InjectView(R.id.item_protagonist)
		 TextView item_protagonist;
		 @InjectView(R.id.item_money)
		 TextView item_money;
		 @InjectView(R.id.item_convertible)
		 TextView item_convertible;
		 @InjectView(R.id.item_title)
		 TextView item_title;
		 @InjectView(R.id.item_time)
		 TextView item_time;
		 
		 public ViewHolder(View view) {
			 ButterKnife.inject(this,view);
	      }

	}
	
}
