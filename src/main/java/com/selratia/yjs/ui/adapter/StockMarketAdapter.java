/*
 * Lists Quotation entries with a name, code, price and percentage change, using two DecimalFormat
 * patterns. setQuotations swaps in the list and refreshes. getView reuses rows through a
 * ViewHolder stored as the view tag. It picks a green or red background for the change badge from
 * the sign of the rate.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Quotation;

import java.text.DecimalFormat;
import java.util.List;

public class StockMarketAdapter extends BaseAdapter{

    private List<Quotation> quotations;
    private LayoutInflater inflater;
    private DecimalFormat priceFormat;
    private DecimalFormat rateFormat;

    public StockMarketAdapter(Activity activity){
        this.inflater = activity.getLayoutInflater();
        // "0.#" keeps at most one decimal: 12.34 shows as 12.3 and 12.0 shows as 12.
        this.priceFormat = new DecimalFormat("0.#");
        // "0.##" keeps at most two decimals: -1.256 becomes -1.26 and 3.10 becomes 3.1.
        this.rateFormat = new DecimalFormat("0.##");
    }

    public void setQuotations(List<Quotation> quotations){
        this.quotations = quotations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(quotations == null)
            return 0;
        return quotations.size();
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
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.stock_market_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Quotation quotation = quotations.get(position);
        viewHolder.name.setText(quotation.name);
        viewHolder.code.setText(quotation.code);
        viewHolder.price.setText(new StringBuilder().append(priceFormat.format(quotation.nowPrice)).append("星币").toString());
        // Negative rates already carry a minus sign from the formatter; zero and positive rates
        // get an explicit plus, so 0 shows as +0%.
        if(quotation.rate < 0){
            viewHolder.rose.setText(new StringBuilder().append(rateFormat.format(quotation.rate)).append("%").toString());
            viewHolder.rose.setBackgroundResource(R.drawable.green_bg_shap);
        }else{
            viewHolder.rose.setText("+" + rateFormat.format(quotation.rate) + "%");
            viewHolder.rose.setBackgroundResource(R.drawable.red_bg_shap);
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; the four view lookups run once per
     * inflated row.
     */
    private static class ViewHolder{
        public TextView name;
        public TextView code;
        public TextView price;
        public TextView rose;
        public ViewHolder(View convertView){
            this.name = (TextView)convertView.findViewById(R.id.stock_market_name);
            this.code = (TextView)convertView.findViewById(R.id.stock_market_code);
            this.price = (TextView)convertView.findViewById(R.id.stock_market_money);
            this.rose = (TextView)convertView.findViewById(R.id.stock_market_rose);
        }
    }
}
