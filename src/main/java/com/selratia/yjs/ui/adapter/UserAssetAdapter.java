/*
 * Shows the user's holdings, one Stocks entry per row, with image, name, bracketed code, average
 * cost, amount held, current price, market value and a signed, coloured profit figure. The row's
 * status decides which action bar is visible: TRD shows the trading layout, IPO the subscription
 * layout, and anything else neither. Buy, sell and apply clicks pass the stock's name, its current
 * price as text and its code to callbacks registered through the three setters or the public
 * fields. setStocks replaces the list and refreshes it, and getView recycles rows through a
 * ViewHolder kept as the view's tag.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Stocks;

import java.util.List;

public class UserAssetAdapter extends BaseAdapter {
	/**
	 * Null until setStocks is called; getCount then returns zero.
	 */
	private List<Stocks> stocks;
	private String imageUrlTemplate = new String("http://images.example/images/stock/CODE.jpg");
	private String codeTemplate = new String("(code)");
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Resources resources;
	/**
	 * Public and also settable through the setters; only buyCallback is null-checked at click
	 * time, so sellCallback and applyCallback must be set before their buttons can be clicked.
	 */
	public BuyButtonCallBack buyCallback;
	public  SellButtonCallBack sellCallback;
	public  ApplyButtonCallBack applyCallback;

	public class ViewHolder {
		public TextView name;
		public TextView number;
		public TextView costPrice;
		public TextView holdCount;
		public TextView currentPrice;
		public TextView marketPrice;
		public TextView profitLossProportion;
		public TextView floatProfit;
		public TextView buy;
		public TextView sell;
		public TextView apply;
		public ImageView pic;
		public LinearLayout trdLayout;
		public LinearLayout ipoLayout;
	}

	public UserAssetAdapter(Activity activity) {
		this.inflater = activity.getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
		resources = activity.getResources();
	}
	/**
	 * All three callbacks receive the same arguments: stock name, current price turned into text
	 * by string concatenation, and code.
	 */
	public interface BuyButtonCallBack {
        public void onBuy(String name,String price,String code);
    }
	public interface SellButtonCallBack {
        public void onSell(String name,String price,String code);
    }
	public interface ApplyButtonCallBack {
        public void onApply(String name,String price,String code);
    }

	/**
	 * Stores the list reference and asks the list view to rebind every row.
	 */
	public void setStocks(List<Stocks> stocks) {
		this.stocks = stocks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stocks == null ? 0 : stocks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call rebinds all fields and listeners, since a recycled row still carries the previous
	 * stock's values and handlers.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_user_asset, null);
			holder.name = (TextView) convertView.findViewById(R.id.shared_movie_name);
			holder.number = (TextView) convertView.findViewById(R.id.shared_movie_number);
			holder.pic = (ImageView) convertView.findViewById(R.id.shared_movie_pic);
			holder.costPrice = (TextView) convertView.findViewById(R.id.cost_price);
			holder.holdCount = (TextView) convertView.findViewById(R.id.hold_count);
			holder.currentPrice = (TextView) convertView.findViewById(R.id.current_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.market_price);
			holder.profitLossProportion = (TextView) convertView.findViewById(R.id.profit_loss_porportion);
			holder.floatProfit = (TextView) convertView.findViewById(R.id.float_profit);
			holder.buy = (TextView) convertView.findViewById(R.id.shared_buy);
			holder.sell = (TextView) convertView.findViewById(R.id.shared_sell);
			holder.buy = (TextView) convertView.findViewById(R.id.shared_buy);
			holder.sell = (TextView) convertView.findViewById(R.id.shared_sell);
			holder.apply = (TextView) convertView.findViewById(R.id.shared_apply);

			holder.trdLayout = (LinearLayout) convertView.findViewById(R.id.trd_layout);
			holder.ipoLayout = (LinearLayout) convertView.findViewById(R.id.ipo_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured by the click listeners below, so each click reports the stock bound at this
		// position now rather than an earlier row's stock.
		final Stocks stock = stocks.get(position);

		 // Both layouts get a visibility on every path, so a recycled row never keeps the previous
		 // stock's action bar.
		 String status = stocks.get(position).status;
		 if ("TRD".equals(status)) {
			 holder.trdLayout.setVisibility(View.VISIBLE);
				holder.ipoLayout.setVisibility(View.GONE);
		 } else if ("IPO".equals(status)) {
			 holder.trdLayout.setVisibility(View.GONE);
				holder.ipoLayout.setVisibility(View.VISIBLE);
		 } else {
			 holder.trdLayout.setVisibility(View.GONE);
			 holder.ipoLayout.setVisibility(View.GONE);
			}

		holder.buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buy clicks are ignored while no buy callback is registered.
				if (buyCallback != null)
					buyCallback.onBuy(stock.name, stock.nowPrice +"",stock.code);
			}
		});
		holder.sell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sellCallback.onSell(stock.name, stock.nowPrice +"",stock.code);
			}
		});
		holder.apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyCallback.onApply(stock.name, stock.nowPrice +"",stock.code);
			}
		});
		// CODE in the template becomes the stock code; the image is loaded without explicit
		// display options.
		imageLoader.displayImage(imageUrlTemplate.replace("CODE", stocks.get(position).code), holder.pic);
		holder.name.setText(stocks.get(position).name);
		// The word code is replaced, so code M001 is shown as (M001).
		holder.number.setText(codeTemplate.replace("code", stocks.get(position).code));
		holder.costPrice.setText(stocks.get(position).avgPrice + "");
		holder.holdCount.setText(stocks.get(position).amount + "");
		holder.currentPrice.setText(stocks.get(position).nowPrice + "");
		holder.marketPrice.setText(stocks.get(position).marketVal + "");
		// Zero or positive profit uses the add pattern in red, and negative profit uses the minus
		// pattern in green; both patterns receive the raw profit value, negative sign included.
		if (stocks.get(position).profit >= 0) {
			holder.profitLossProportion.setText(String.format(resources.getString(R.string.add), stocks.get(position).profit));
			holder.profitLossProportion.setTextColor(Color.RED);
		} else {
			holder.profitLossProportion.setText(String.format(resources.getString(R.string.minus), stocks.get(position).profit));
			holder.profitLossProportion.setTextColor(Color.GREEN);
		}
		return convertView;
	}

	public void setBuyCallback(BuyButtonCallBack callback) {
		this.buyCallback = callback;
	}

	public void setSellCallback(SellButtonCallBack callback) {
		this.sellCallback = callback;
	}

	public void setApplyCallback(ApplyButtonCallBack callback) {
		this.applyCallback = callback;
	}
}
