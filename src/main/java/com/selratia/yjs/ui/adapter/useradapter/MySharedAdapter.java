/*
 * Shows a list of held Stocks items, one row each from the my_shared layout. Each row carries an
 * image, a name, a code label, price figures, a colored profit value and buy and sell buttons.
 * setStocks supplies the data, and getView recycles rows through a ViewHolder tag. Button presses
 * are not handled here: they go to the BuyButtonCallBack or SellButtonCallBack set by the owner,
 * passing the stock's name, current price as text, and code.
 */
package com.selratia.yjs.ui.adapter.useradapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Stocks;

import java.util.List;

public class MySharedAdapter extends BaseAdapter{
	private List<Stocks> stocks;

	/**
	 * The literal CODE is replaced by each stock's code to build the image address, for example
	 * code 600000 gives a path ending in stock/600000.jpg.
	 */
	private String imageUrlTemplate = new String("http://www.stock-images.example/images/stock/CODE.jpg");
	/**
	 * The lowercase word code is replaced, so code 600000 is shown as (600000).
	 */
	private String codeLabelTemplate = new String("(code)");
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	private Resources resources;
	
	
	/**
	 * Resources are kept so getView can read the add and minus format strings for the profit text.
	 */
	public MySharedAdapter(Activity activity){
		this.inflater = activity.getLayoutInflater();
		this.imageLoader = ImageLoader.getInstance();
		this.resources = activity.getResources();
	}
	
	/**
	 * Keeps the given list reference, and a null list shows zero rows; notifyDataSetChanged makes
	 * the list view rebind every visible row.
	 */
	public void setStocks(List<Stocks> stocks){
		this.stocks = stocks;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stocks == null ? 0:stocks.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Inflates and caches child views only when there is no recycled row; otherwise the holder
		// comes back from the tag.
		if (convertView == null) { 
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_shared, null);
			holder.movieName = (TextView) convertView.findViewById(R.id.shared_movie_name);
			holder.movieNumber = (TextView) convertView.findViewById(R.id.shared_movie_number);
			holder.moviePic = (ImageView) convertView.findViewById(R.id.shared_movie_pic);
			
			holder.costPrice = (TextView) convertView.findViewById(R.id.cost_price);
			holder.holdCount = (TextView) convertView.findViewById(R.id.hold_count);
			holder.currentPrice= (TextView) convertView.findViewById(R.id.current_price);
			holder.marketPrice= (TextView) convertView.findViewById(R.id.market_price);
			holder.profitLossProportion= (TextView) convertView.findViewById(R.id.profit_loss_porportion);
			holder.floatProfit= (TextView) convertView.findViewById(R.id.float_profit);
			
			holder.buyButton = (TextView)convertView.findViewById(R.id.shared_buy); 
			holder.sellButton = (TextView)convertView.findViewById(R.id.shared_sell);
			
			holder.buyButton = (TextView)convertView.findViewById(R.id.shared_buy); 
			holder.sellButton = (TextView)convertView.findViewById(R.id.shared_sell);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every bind so that a recycled row reports the item now at
		// this position rather than the one it first showed. The price is passed on as text
		// through nowPrice + "".
		final Stocks stockItem = stocks.get(position);
		holder.buyButton.setOnClickListener(new View.OnClickListener() { 
		    @Override 
		    public void onClick(View v) { 
		    	if(buyCallBack != null){
		    		buyCallBack.onBuyClick(stockItem.name, stockItem.nowPrice + "", stockItem.code);
		    	}
		    }
		    
		}); 
    holder.sellButton.setOnClickListener(new View.OnClickListener() { 
	         
        @Override 
        public void onClick(View v) { 
        	sellCallBack.onSellClick(stockItem.name, stockItem.nowPrice + "", stockItem.code);
        } 
        
    }); 
		// Hands the built image address and the row's ImageView to the shared ImageLoader
		// instance.
		imageLoader.displayImage(imageUrlTemplate.replace("CODE", stocks.get(position).code),holder.moviePic);
		holder.movieName.setText(stocks.get(position).name);
		holder.movieNumber.setText(codeLabelTemplate.replace("code", stocks.get(position).code));
		
		// The numeric fields become text through concatenation with an empty string, so they
		// appear in Java's default number format.
		holder.costPrice.setText(stocks.get(position).avgPrice+"");
		holder.holdCount.setText(stocks.get(position).amount + "");
		holder.currentPrice.setText(stocks.get(position).nowPrice + "");
		holder.marketPrice.setText(stocks.get(position).marketVal + "");
		// Zero or positive profit uses the add format in opaque red (0xFFFF0000); negative profit
		// uses the minus format in opaque green (0xFF00FF00).
		if(stocks.get(position).profit >= 0){
			holder.profitLossProportion.setText(String.format(resources.getString(R.string.add), stocks.get(position).profit));
			holder.profitLossProportion.setTextColor(0xFFFF0000);
		}else{
			holder.profitLossProportion.setText(String.format(resources.getString(R.string.minus), stocks.get(position).profit));
			holder.profitLossProportion.setTextColor(0xFF00FF00);
		}
		return convertView;
	}
	

    /**
     * Implemented by the owner and set with setBuyButtonCallBack; the buy listener only calls it
     * when one has been set.
     */
    public interface BuyButtonCallBack { 
        void onBuyClick(String stockName,String stockPrice,String stockCode); 
    }
    
    public BuyButtonCallBack buyCallBack;
	public void setBuyButtonCallBack(BuyButtonCallBack buyCallBack) { 
	        this.buyCallBack = buyCallBack; 
	    } 
	public SellButtonCallBack sellCallBack;
	 public interface SellButtonCallBack { 
	        //回调接口 
	        void onSellClick(String stockName,String stockPrice,String stockCode); 
	    } 
	 public void setSellButtonCallBack(SellButtonCallBack sellCallBack) { 
	        this.sellCallBack = sellCallBack; 
	    }
	 
	public class ViewHolder{
		public TextView movieName;
		public ImageView moviePic;
		public TextView movieNumber;
		public TextView currentPrice;
		public TextView costPrice;
		public TextView marketPrice;
		public TextView profitLossProportion;
		public TextView floatProfit;
		public TextView holdCount;
		public TextView buyButton;
		public TextView sellButton;
	}
}
