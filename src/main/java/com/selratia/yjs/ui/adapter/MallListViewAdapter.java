/*
 * Feeds a ListView with Product rows showing an image, a title, a formatted price, the remaining
 * count and an exchange button. setProducts swaps in the list reference and refreshes. getView
 * reuses row views through a ViewHolder stored as the view tag and binds each product. Button
 * presses go to the ExchangeCallBack from setExchangeCallBack, while setShowExchangeButton decides
 * whether the button gets a click handler or is hidden.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.utils.ImageLoaderOption;
import com.selratia.yjs.utils.StringHelper;

import java.util.List;

public class MallListViewAdapter extends BaseAdapter{

    private List<Product> products;
    private LayoutInflater inflater;
    private String imageUrlTemplate = new String("http://www.app-host.example/images/CODE");
    private ImageLoader imageLoader;
    /**
     * Read in getView: true wires the button to the callback, and false sets the button to GONE.
     */
    private boolean showExchangeButton = true;

    public MallListViewAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
        imageLoader = ImageLoader.getInstance();
    }

    public void setShowExchangeButton(boolean show){
        this.showExchangeButton = show;
    }

    /**
     * Keeps the caller's list itself, so clear() later empties that same list.
     */
    public void setProducts(List<Product> products){
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(products == null)
            return 0;

        return products.size();
    }

    /**
     * No product is returned here; product objects are handed out only through the exchange
     * callback.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // A null view means a new row is needed; otherwise its tag holds the ViewHolder made when
        // it was first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.mall_listview_adapter_item, null);
            viewHolder.image = (RoundedImageView) view.findViewById(R.id.mall_item_image);
            viewHolder.money =  (TextView) view.findViewById(R.id.mall_money);
            viewHolder.title = (TextView) view.findViewById(R.id.mall_title);
            viewHolder.surplus = (TextView) view.findViewById(R.id.mall_surplus);
            viewHolder.exchangeButton = (Button)view.findViewById(R.id.exchange_button);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        final Product product = products.get(i);
        imageLoader.displayImage(product.pic, viewHolder.image, ImageLoaderOption.movieImageOptions);
        viewHolder.title.setText(product.name);
        // The price is turned into a string, formatted by StringHelper.formatStringWithUnit and
        // then suffixed with the currency word.
        viewHolder.money.setText(new StringBuilder().append(StringHelper.formatStringWithUnit(new StringBuilder().append(product.price).toString())).append("星币").toString());
        viewHolder.surplus.setText("剩余" + product.campNum + "份");
        if(showExchangeButton){
            viewHolder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback field is read at click time, so a callback set after binding
                    // still receives the press.
                    if(exchangeCallBack != null){
                        exchangeCallBack.onExchange(product);
                    }
                }
            });
        }else{
            viewHolder.exchangeButton.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        RoundedImageView image;
        TextView money;
        TextView title;
        TextView surplus;
        Button exchangeButton;
        String text;
        String subtitle;
        long itemId;
    }

    /**
     * Empties the stored list in place without notifying, so the ListView redraws only after a
     * later notifyDataSetChanged or setProducts call.
     */
    public void clear(){
        if(products != null){
            products.clear();
        }
    }

    public interface ExchangeCallBack{
        void onExchange(Product product);
    }
    ExchangeCallBack exchangeCallBack;
    public void setExchangeCallBack(ExchangeCallBack exchangeCallBack){
        this.exchangeCallBack = exchangeCallBack;
    }
}
