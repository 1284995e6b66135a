/*
 * Lists subscriptions, one Purchase per row, showing image, name, bracketed code, subscribed count
 * and cost behind fixed label prefixes. Every row's status line is the same literal and does not
 * read any field of the Purchase. setPurchases replaces the list and refreshes it, and getView
 * recycles rows through a ViewHolder kept in the view's tag.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Purchase;

import java.util.List;

public class UserPurchaseAdapter extends BaseAdapter {
	/**
	 * Null until setPurchases is called; getCount then returns 0, so no rows are requested.
	 */
	private List<Purchase> purchases;
	private String imageUrlTemplate = new String("http://images.example/images/stock/CODE.jpg");
	private String codeTemplate = new String("(code)");
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	public class ViewHolder {
		public TextView name;
		public TextView number;
		public TextView costPrice;
		public TextView holdCount;
		public TextView status;
		public ImageView pic;
	}
	public UserPurchaseAdapter(Activity activity){
		this.inflater = activity.getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
	}

	public void setPurchases(List<Purchase> purchases) {
		this.purchases = purchases;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return purchases != null ? purchases.size() : 0;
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
		ViewHolder holder = null;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_purchase_item_layout, null);
			holder.name = (TextView)convertView.findViewById(R.id.shared_movie_name);
			holder.number = (TextView)convertView.findViewById(R.id.shared_movie_number);
			holder.pic = (ImageView)convertView.findViewById(R.id.shared_movie_pic);
			holder.costPrice = (TextView)convertView.findViewById(R.id.cost_price);
			holder.holdCount = (TextView)convertView.findViewById(R.id.hold_count);
			holder.status = (TextView)convertView.findViewById(R.id.current_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Read once per bind; every view below is overwritten on each call, so a recycled row
		// shows only this entry.
		Purchase entity = purchases.get(position);

		imageLoader.displayImage(imageUrlTemplate.replace("CODE", entity.code), holder.pic);
		holder.name.setText(entity.name);
		// The word code is replaced, e.g. code M001 is shown as (M001).
		holder.number.setText(codeTemplate.replace("code", entity.code));
		holder.holdCount.setText("申购数量:"+entity.count);
		holder.costPrice.setText("申购成本:"+entity.repleasePrice);
		// Constant text; no Purchase field is consulted for the status line.
		holder.status.setText("申购状态:申购中");

		return convertView;
	}
}
