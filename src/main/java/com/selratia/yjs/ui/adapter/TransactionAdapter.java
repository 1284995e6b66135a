/*
 * Shows a list of TransRecord entries as rows, each with a cover image built from the record's
 * code plus its name, bracketed code, quantity, price, money, action and formatted time.
 * setRecords swaps the backing list and refreshes the list view; getView recycles rows through a
 * ViewHolder kept in the view's tag.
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
import com.selratia.yjs.data.entity.TransRecord;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	/**
	 * Null until setRecords is called; getCount then reports zero, so getView is not asked for
	 * rows.
	 */
	List<TransRecord> records;
	private String imageUrlTemplate = new String("http://images.example/images/stock/CODE.jpg");
	/**
	 * The word code is replaced by the record code, e.g. M001 gives (M001).
	 */
	private String codeTemplate = new String("(code)");
	private LayoutInflater inflater;
	private Activity activity;
	public class ViewHolder {
		public TextView name;
		public TextView number;
		public TextView count;
		public TextView price;
		public TextView money;
		public TextView date;
		public TextView action;
		public ImageView pic;
	}
	public TransactionAdapter(Activity activity){
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	/**
	 * Stores the given list reference itself, then tells the list view to rebind all rows.
	 */
	public void setRecords(List<TransRecord> records) {
		this.records = records;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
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
		// A fresh row inflates the layout and caches its views; a recycled row reuses the holder
		// from its tag, and every field below is overwritten for the new position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_transaction_record, null);
			holder.pic = (ImageView)convertView.findViewById(R.id.transaction_movie_pic);
			holder.name = (TextView)convertView.findViewById(R.id.transaction_movie_name);
			holder.number = (TextView)convertView.findViewById(R.id.transaction_movie_number);
			holder.count = (TextView)convertView.findViewById(R.id.transaction_count);
			holder.price = (TextView)convertView.findViewById(R.id.transaction_price);
			holder.money = (TextView)convertView.findViewById(R.id.transaction_money);
			holder.date = (TextView)convertView.findViewById(R.id.transaction_date);
			holder.action = (TextView)convertView.findViewById(R.id.action);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(imageUrlTemplate.replace("CODE", records.get(position).code), holder.pic);
		holder.name.setText(records.get(position).name);
		holder.number.setText(codeTemplate.replace("code", records.get(position).code));
		holder.count.setText(records.get(position).quantity+"");
		holder.price.setText(records.get(position).price + "");
		holder.money.setText(records.get(position).money+"");
		// action must be non-null because equals is called on it; the buy action and any
		// unrecognised action share colorPrimary, while the sell action gets yellow.
		if (records.get(position).action.equals("买入"))
			holder.action.setBackgroundResource(R.color.colorPrimary);
		else if (records.get(position).action.equals("卖出"))
			holder.action.setBackgroundResource(R.color.yellow);
		else
			holder.action.setBackgroundResource(R.color.colorPrimary);
		holder.action.setText(records.get(position).action);
		holder.date.setText(TimeUtil.formatDateTime(records.get(position).time));
		return convertView;
	}

}
