/*
 * Shows the user's entrusted buy/sell orders in a pull-to-refresh list and lets open orders be
 * cancelled. loadData fetches page 1 and shows either an empty view or the list. A swipe refresh
 * and a finished cancellation both refetch page 1 and hide the spinner in onAfter, whatever the
 * outcome. Each row's adapter converts the order's side and status into an icon, a label and a
 * cancel control, which is clickable and colored blue only for new or partly filled orders. The
 * shared adapter field is created in createContentView, so responses that call setNewData rely on
 * that having run.
 */
package com.selratia.yjs.ui.activity.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Orders;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETCancelOrder;
import com.selratia.yjs.okhttp.callback.JSGETOrders;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.TimeUtil;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserEntrustOrderActivity extends BaseTopBarNetActivity
{
    private SwipeRefreshLayout refreshLayout;

    /**
     * Assigned in initRecyclerView and used by every load callback and by cancelOrder's reload to
     * replace the whole list.
     */
    private BaseQuickAdapter adapter;

    @Override
    protected void loadData()
    {
        // Only page 1 is ever requested here.
        HttpParams     params = new HttpParams("pageNo", "1");
        HttpHeaders   headers = new HttpHeaders("token", UserManager.getToken());
        // The first load uses NETERROR_NORMAL, while the refresh and post-cancel reloads use
        // NETERROR_TOAST.
        OkHTTP.get(params, headers, new JSGETOrders(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>()
        {
            @Override
            public void onParsed(JSONObject data)
            {
                // optString gives "" if "orders" is missing, and Gson returns null for empty
                // input, which the null check below treats as empty.
                String        ordersStr = data.optString("orders");
                Gson          gson = new Gson();
                Type type = new TypeToken<List<Orders>>(){}.getType();
                List<Orders> orders = gson.fromJson(ordersStr, type);
                // Only this first load switches between empty and content views; the later reloads
                // just replace the adapter data.
                if (orders==null || orders.size()==0) {
                    showEmptyView("暂无委托订单");
                }else{
                    showContentView();
                    adapter.setNewData(orders);
                }
            }
        }));
    }

    @Override
    protected View createContentView()
    {
        View view = getLayoutInflater().inflate(R.layout.common_refresh_recycleview, null);

        initRefreshLayout(view);
        initRecyclerView(view);

        return view;
    }

    private void initRefreshLayout(View view)
    {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red,
                R.color.blue,
                R.color.yellow,
                R.color.green);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                HttpParams     params = new HttpParams("pageNo", "1");
                HttpHeaders   headers = new HttpHeaders("token", UserManager.getToken());
                // Same request as loadData, but with NETERROR_TOAST and without the empty-view
                // check.
                OkHTTP.get(params, headers, new JSGETOrders(UserEntrustOrderActivity.this, null, UserEntrustOrderActivity.this, NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<JSONObject>()
                {
                    @Override
                    public void onParsed(JSONObject data)
                    {
                        String        ordersStr = data.optString("orders");
                        Gson          gson = new Gson();
                        Type type = new TypeToken<List<Orders>>(){}.getType();
                        List<Orders> orders = gson.fromJson(ordersStr, type);
                        adapter.setNewData(orders);
                    }
                })
                {
                    @Override
                    public void onAfter(boolean isSuccess, JSONObject data, Call call, Response response, Exception e)
                    {
                        super.onAfter(isSuccess, data, call, response, e);
                        // Runs after success or failure alike, so the spinner never stays on.
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initRecyclerView(View view)
    {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Turns off the overscroll glow.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

        DividerGridItemDecoration divider = new DividerGridItemDecoration(this);
        divider.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        // A 1-pixel light grey line between rows.
        divider.setDividerSize(1);
        recyclerView.addItemDecoration(divider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts with no data; items arrive only through setNewData.
        adapter = new BaseQuickAdapter<Orders, BaseViewHolder>(R.layout.item_entrust_order, null)
        {
            @Override
            protected void convert(BaseViewHolder holder, final Orders order)
            {
                // 图片
                ImageViewUtils.loadImage(UserEntrustOrderActivity.this, (ImageView) holder.getView(R.id.entrust_movie_img), ImgUrlCode.getImageUrl(order.code));
                // 名称
                holder.setText(R.id.entrust_order_movie_name, order.name);
                // 编号
                holder.setText(R.id.entrust_order_movie_number, order.code);
                // 买卖类型
                if ("BID".equals(order.side)) {
                    // "BID" gets the buy icon, and any other side value gets the sell icon.
                    holder.setImageResource(R.id.entrust_order_movie_tag, R.mipmap.trsrecords_icon_buy);
                }else {
                    holder.setImageResource(R.id.entrust_order_movie_tag, R.mipmap.trsrecords_icon_sell);
                }
                // 委托份数
                holder.setText(R.id.entrust_order_count, "" + order.originalQuantity);
                // 委托价格
                holder.setText(R.id.entrust_order_price, "" + order.price);
                // 委托金额
                holder.setText(R.id.entrust_order_deal_money, "" + order.amount);
                // 已成份数
                holder.setText(R.id.entrust_order_already, "" + order.cumQty);
                // 成交价格
                holder.setText(R.id.entrust_order_deal_price, "" + order.lastPx);
                // 成交时间
                holder.setText(R.id.entrust_order_deal_date, TimeUtil.formatDateTime(order.createTime));
                // 委托状态
                {
                    // Sets the basic status label; unmatched statuses leave the label unchanged.
                    if ("FILLING".equals(order.status)) {
                        holder.setText(R.id.entrust_order_ing, "已成交");
                    } else if ("NEW".equals(order.status)) {
                        holder.setText(R.id.entrust_order_ing, "委托中");
                    } else if ("CANCELLED".equals(order.status)) {
                        holder.setText(R.id.entrust_order_ing, "未成交");
                    } else if ("OVERDUE ".equals(order.status)) {
                        holder.setText(R.id.entrust_order_ing, "已过期");
                    }
                }
                // 撤单
                if ("FILLING".equals(order.status)) {
                    // Overwrites the label set above, e.g. originalQuantity 10 with cumQty 4
                    // becomes partly filled and stays cancellable, while 10 with 10 shows as
                    // filled and greyed out.
                    if (order.originalQuantity > order.cumQty) {
                        holder.setText(R.id.entrust_order_ing, "部分成交");
                        holder.setTextColor(R.id.entrust_order_cancel, Color.parseColor("#007FFF"));
                        // bind the listener to this order so a recycled view never cancels another one
                        holder.setOnClickListener(R.id.entrust_order_cancel, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The numeric id is sent as a string parameter.
                                cancelOrder(order.id+"");
                            }
                        });
                        // Makes the cancel control clickable again for this row.
                        holder.getView(R.id.entrust_order_cancel).setClickable(true);
                    }else {
                        holder.setText(R.id.entrust_order_ing, "已成交");
                        holder.setTextColor(R.id.entrust_order_cancel, Color.parseColor("#c0c0c0"));
                        holder.getView(R.id.entrust_order_cancel).setClickable(false);
                    }
                } else if ("NEW".equals(order.status)) {
                    // New orders keep the blue, cancellable control.
                    holder.setText(R.id.entrust_order_ing, "委托中");
                    holder.setTextColor(R.id.entrust_order_cancel, Color.parseColor("#007FFF"));
                    holder.setOnClickListener(R.id.entrust_order_cancel, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            cancelOrder(order.id+"");
                        }
                    });
                } else if ("CANCELLED".equals(order.status)) {
                    holder.setText(R.id.entrust_order_ing, "未成交");
                    // Grey text plus setClickable(false) marks the control as inactive for this
                    // row.
                    holder.setTextColor(R.id.entrust_order_cancel, Color.parseColor("#c0c0c0"));
                    holder.getView(R.id.entrust_order_cancel).setClickable(false);
                } else if ("OVERDUE ".equals(order.status)) {
                    holder.setText(R.id.entrust_order_ing, "已过期");
                    holder.setTextColor(R.id.entrust_order_cancel, Color.parseColor("#c0c0c0"));
                    holder.getView(R.id.entrust_order_cancel).setClickable(false);
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_authorize_order);
    }

    /*
     * 取消委托订单
     */
    private void cancelOrder(String orderId) {
        // Posts the order id with the user's token.
        HttpParams     params = new HttpParams("orderId", orderId);
        HttpHeaders   headers = new HttpHeaders("token", UserManager.getToken());
        OkHTTP.post(params, headers, new JSGETCancelOrder(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>()
        {
            @Override
            public void onParsed(JSONObject data)
            {
                // Shows the server's result message, or an empty toast if there is no "result"
                // object.
                String msg = data.optJSONObject("result") == null ? "" : data.optJSONObject("result").optString("msg");
                ToastHelp.showToast(UserEntrustOrderActivity.this, msg);

                // 刷新委托订单
                refreshLayout.setRefreshing(true);
                {
                    HttpParams     params = new HttpParams("pageNo", "1");
                    HttpHeaders   headers = new HttpHeaders("token", UserManager.getToken());
                    OkHTTP.get(params, headers, new JSGETOrders(UserEntrustOrderActivity.this, null, UserEntrustOrderActivity.this, NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<JSONObject>()
                    {
                        @Override
                        public void onParsed(JSONObject data)
                        {
                            String        ordersStr = data.optString("orders");
                            Gson          gson = new Gson();
                            Type type = new TypeToken<List<Orders>>(){}.getType();
                            List<Orders> orders = gson.fromJson(ordersStr, type);
                            adapter.setNewData(orders);
                        }
                    })
                    {
                        @Override
                        public void onAfter(boolean isSuccess, JSONObject data, Call call, Response response, Exception e)
                        {
                            super.onAfter(isSuccess, data, call, response, e);
                            // Hides the spinner started above, whether the reload succeeds or
                            // fails.
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        }));
    }
}
