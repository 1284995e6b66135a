/*
 * Shows a list of entrust orders, one item_entrust_order row each. A row holds an image loaded by
 * stock code, the name, a buy or sell tag, quantities, prices, amount, creation time and a status
 * label. setOrders swaps the list and refreshes it, and getView reuses rows through a ViewHodler
 * kept in the row tag. Only rows with status NEW get a cancel click listener, which hands the
 * order id to the CancelCallBack registered through setCancelCallBack. The other known statuses
 * grey the cancel text.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Orders;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;

public class EntrustOrderAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Orders> orders;
    private ImageLoader imageLoader;

    /**
     * The literal CODE in this template is replaced with an order's code to form its image URL.
     */
    private String imageUrlTemplate = new String("http://www.movieshares.example/images/stock/CODE.jpg");
    private String codePlaceholder = new String("(code)");
    
    public EntrustOrderAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();
    }

    public void setOrders(List<Orders> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setOrders supplies a list, so getView is only reached once orders is set.
        return orders == null ? 0 : orders.size();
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
     * Receives the id of the order whose cancel text was clicked.
     */
    public interface CancelCallBack{
        void onCancel(String oid);
        }
    CancelCallBack cancelCallBack;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous click listener can read it. The listener reads hodler.orderId at
        // click time, which gives the id last bound to that row.
        final ViewHodler hodler;
        if (convertView == null) {
            hodler=new ViewHodler();
            convertView = inflater.inflate(R.layout.item_entrust_order, null);
            hodler.movieImage = (ImageView) convertView.findViewById(R.id.entrust_movie_img);
            hodler.movieName = (TextView) convertView.findViewById(R.id.entrust_order_movie_name);
            hodler.movieNumber = (TextView) convertView.findViewById(R.id.entrust_order_movie_number);
            hodler.sideTag = (ImageView) convertView.findViewById(R.id.entrust_order_movie_tag);
            hodler.count = (TextView) convertView.findViewById(R.id.entrust_order_count);
            hodler.price = (TextView) convertView.findViewById(R.id.entrust_order_price);
            hodler.dealMoney = (TextView) convertView.findViewById(R.id.entrust_order_deal_money);
            hodler.dealtQuantity = (TextView) convertView.findViewById(R.id.entrust_order_already);
            hodler.dealPrice = (TextView) convertView.findViewById(R.id.entrust_order_deal_price);
            hodler.dealDate = (TextView) convertView.findViewById(R.id.entrust_order_deal_date);
            hodler.statusView = (TextView) convertView.findViewById(R.id.entrust_order_ing);
            hodler.cancelButton = (TextView) convertView.findViewById(R.id.entrust_order_cancel);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler)convertView.getTag();
        }

        Orders order = orders.get(position);
        hodler.code = order.code;
        // Concatenation turns the numeric id into text, for example 42 becomes "42".
        hodler.orderId = order.id + "";
        // For example, code ABC gives the template URL with CODE swapped for ABC, ending in
        // ABC.jpg.
        imageLoader.displayImage(imageUrlTemplate.replace("CODE", hodler.code), hodler.movieImage);
        hodler.movieName.setText(order.name);
        // side must be non-null, since equals is called on it. Any value other than BID shows the
        // sell icon.
        if(order.side.equals("BID"))
            hodler.sideTag.setImageResource(R.drawable.trsrecords_icon_buy);
        else
            hodler.sideTag.setImageResource(R.drawable.trsrecords_icon_sell);

        String originalQuantityText = order.originalQuantity + "";
        String dealtQuantityText = order.cumQty + "";
        
        // The label is set from getStatusText first, and the branches below set the same label
        // again while styling the cancel text. An unknown status leaves the label empty and the
        // cancel text unstyled.
        hodler.statusView.setText(getStatusText(order.status));//已成交 NEW委托中 CANCELLED未成交 OVERDUE过期
        
        // Only the NEW branch attaches a listener, and setOnClickListener makes the view clickable
        // again. The other branches set clickable to false but leave any listener from an earlier
        // bind in place.
        if("FILLING".equals(order.status)){// 已成交 
            hodler.statusView.setText("已成交");
            hodler.cancelButton.setTextColor(Color.parseColor("#c0c0c0"));
            hodler.cancelButton.setClickable(false);
        }else if("NEW".equals(order.status)){// 委托中 可取消
            hodler.statusView.setText("委托中");
            hodler.cancelButton.setTextColor(Color.parseColor("#007FFF"));
            hodler.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when no callback is registered.
                    if(cancelCallBack != null)cancelCallBack.onCancel(hodler.orderId);
                }
            });
        }else if("CANCELLED".equals(order.status)){// 未成交
            hodler.statusView.setText("未成交");
            hodler.cancelButton.setTextColor(Color.parseColor("#c0c0c0"));
            hodler.cancelButton.setClickable(false);
        }else if("OVERDUE".equals(order.status)){ //已过期
            hodler.statusView.setText("已过期");
            hodler.cancelButton.setTextColor(Color.parseColor("#c0c0c0"));
            hodler.cancelButton.setClickable(false);
        }
        // The code column shows the same code that was used to build the image URL.
        hodler.movieNumber.setText(hodler.code);
        hodler.count.setText(originalQuantityText);
        hodler.price.setText(order.price+"");
        hodler.dealMoney.setText(order.amount+"");
        hodler.dealtQuantity.setText(dealtQuantityText);// 成交数量
        hodler.dealPrice.setText(order.lastPx + "");// 成交价格
        hodler.dealDate.setText(TimeUtil.formatDateTime(order.createTime));
        
        return convertView;
    }
    
    public class ViewHodler{
        public ImageView movieImage;
        public TextView movieName;
        public String orderId;
        public TextView movieNumber;
        public ImageView sideTag;
        public TextView price;
        public TextView dealMoney;
        public TextView dealtQuantity;
        public TextView dealPrice;
        public TextView dealDate;
        public TextView cancelButton;
        public TextView statusView;
        public String code;
        public TextView count;
    }
    
    public void setCancelCallBack(CancelCallBack cancelCallBack) {
        this.cancelCallBack=cancelCallBack;
    }
    
    /**
     * Maps the four known status strings to their labels, and any other value, null included,
     * gives an empty string. The raw status is logged both through L.i and to standard output.
     */
    public String getStatusText(String status) {
        L.i("getStatusStr------------", status);
        System.out.println(status);
        
        String statusStr="";// FILLING已成交 NEW委托中 CANCELLED未成交 OVERDUE过期
        if ("FILLING".equals(status)){
        statusStr="已成交";
        }else if("NEW".equals(status)){
            statusStr="委托中";
        }else if("CANCELLED".equals(status)){
            statusStr="未成交";
        }else if("OVERDUE".equals(status)){
            statusStr="已过期";
        }
        return statusStr;
    }
}
