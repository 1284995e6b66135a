/*
 * Binds a list of Product records to rows built from the activity_user_exchange_item layout.
 * setProducts swaps in the list and asks the attached list view to redraw. getView then reuses
 * rows through a ViewHolder kept in each row's tag. For each row it fills in the name, the
 * formatted creation time, a status label and the price with its unit.
 */
package com.selratia.yjs.ui.adapter.useradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.ui.activity.user.UserExchangeActivity;
import com.selratia.yjs.utils.StringHelper;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {
	private List<Product> products;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public ExchangeAdapter(UserExchangeActivity activity){
		inflater = activity.getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Stores the caller's list reference as is. notifyDataSetChanged makes the list view query
	 * getCount and getView again, and a null list simply shows zero rows.
	 */
	public void setProducts(List<Product> products){
		this.products = products;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return products == null? 0:products.size();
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
		// With no row to recycle, a row is inflated once and its child views are looked up and
		// cached in the tag, so recycled rows skip the findViewById calls.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_user_exchange_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.exchange_image);
			holder.name = (TextView) convertView.findViewById(R.id.exchange_name);
			holder.price = (TextView) convertView.findViewById(R.id.exchange_price);
			holder.time = (TextView) convertView.findViewById(R.id.exchange_time);
			holder.status = (TextView) convertView.findViewById(R.id.exchange_status);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(products.get(position).name);
		holder.time.setText(TimeUtil.formatDateTime(products.get(position).createTime));
		// Status codes map to labels: 0 unpaid, 1 paid, 2 refunded, 3 shipped, 4 received, 9
		// deleted. Any other value, null included, leaves the label as it was, so a recycled row
		// keeps its earlier text.
		String status = (products.get(position).status) ;
		if("0".equals(status)){
			holder.status.setText("未付款");
		}else if("1".equals(status)){
			holder.status.setText("已付款");
		}else if("2".equals(status)){
			holder.status.setText("已退款");
		}else if("3".equals(status)){
			holder.status.setText("已发货");
		}else if("4".equals(status)){
			holder.status.setText("已收货");
		}else if("9".equals(status)){
			holder.status.setText("已删除");
		}
		// The price is converted to a string, formatted by StringHelper.formatStringWithUnit, and
		// given the 星币 suffix.
		holder.price.setText(StringHelper.formatStringWithUnit(String.valueOf(products.get(position).price))+"星币");
		return convertView;
	}
	
	public class ViewHolder{
		public ImageView image;
		public TextView name;
		public TextView time;
		public TextView status;
		public TextView price;
	}

}
