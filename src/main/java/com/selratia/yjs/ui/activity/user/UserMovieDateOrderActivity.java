/*
 * Lists the signed-in user's orders page by page and sends the user token as a header on every
 * request. loadData fetches a first page and chooses between the empty view and the list.
 * Pull-to-refresh reloads the list, and reaching the end of the list calls onLoadMoreRequested to
 * append the next page. All three paths store pageNo and pageCount from the latest response to
 * decide whether more pages remain. Refresh and load-more each switch the other off while they
 * run. A login event posted on EventBus reloads the list, and tapping an order opens its detail
 * screen.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.ColorPhrase;
import com.app.utils.DividerGridItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.ItemOrder;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETProdOrder;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: //订单
 */
public class UserMovieDateOrderActivity extends BaseTopBarNetActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter<ItemOrder, BaseViewHolder> orderAdapter;

    /**
     * Current page as reported by the server. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pageNo;
    /**
     * Total number of pages from the last response. Once pageNo reaches this value, load-more is
     * ended.
     */
    private int pageCount;

    @Override
    protected void loadData() {
        // No paging parameter is sent, so the server chooses the page that comes back, and its
        // pageNo is stored below.
        OkHTTP.get(null, new HttpHeaders("token", UserManager.getToken()),
                new JSGETProdOrder(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject object) {
                        pageCount = object.optInt("pageCount");
                        pageNo = object.optInt("pageNo");
                        List<ItemOrder> itemOrderList = new Gson().fromJson(object.optString("list"), new TypeToken<List<ItemOrder>>() {
                        }.getType());
                        // Both a null list and an empty list lead to the empty view, and in that
                        // case the adapter is not given new data.
                        if (itemOrderList == null || itemOrderList.size() == 0)
                            showEmptyView("暂无数据");
                        else {
                            showContentView();
                            orderAdapter.setNewData(itemOrderList);
                        }
                        // For example, pageNo 1 with pageCount 3 keeps load-more on, while pageNo
                        // 3 with pageCount 3 ends it. Missing keys read as 0, so 0 >= 0 also ends
                        // it.
                        if (pageNo >= pageCount)
                            orderAdapter.loadMoreEnd();
                        else orderAdapter.setEnableLoadMore(true);
                    }
                }));
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.refresh_recycleview, null);
        setupRecyclerView(view);
        setupRefresh(view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_order);
        // Paired with the unregister call in onDestroy, so the activity receives events only
        // between these two points.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus of this library delivers posted objects to public onEvent methods by parameter
     * type. Only the login action string triggers a reload.
     */
    public void onEvent(String event) {
        if ("com.selratia.yjs.action.login".equals(event)) {
            loadData();
        }
    }

    private void setupRefresh(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off during the refresh so that a page append cannot mix
                // with the replacement list.
                orderAdapter.setEnableLoadMore(false);
                OkHTTP.get(null, new HttpHeaders("token", UserManager.getToken()),
                        new JSGETProdOrder(UserMovieDateOrderActivity.this, UserMovieDateOrderActivity.this, UserMovieDateOrderActivity.this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                            @Override
                            public void onParsed(JSONObject object) {
                                pageCount = object.optInt("pageCount");
                                pageNo = object.optInt("pageNo");
                                List<ItemOrder> itemOrderList = new Gson().fromJson(object.optString("list"), new TypeToken<List<ItemOrder>>() {
                                }.getType());
                                // setNewData replaces every row, dropping any pages appended
                                // earlier.
                                orderAdapter.setNewData(itemOrderList);
                            }
                        }) {
                            @Override
                            public void onAfter(boolean isFromCache, JSONObject data, Call call, Response response, Exception e) {
                                super.onAfter(isFromCache, data, call, response, e);
                                refreshLayout.setRefreshing(false);
                                if (pageNo >= pageCount)
                                    orderAdapter.loadMoreEnd();
                                else orderAdapter.setEnableLoadMore(true);
                            }
                        });
            }
        });
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(this);
        decoration.setDividerSize(10);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        orderAdapter = new BaseQuickAdapter<ItemOrder, BaseViewHolder>(R.layout.item_user_order, null) {
            // Groups thousands and keeps at most two decimals. For example, 1234.5 becomes
            // "1,234.5" and 50.0 becomes "50".
            private DecimalFormat decimalFormat = new DecimalFormat("###,##0.##");
            private int redColor = getResources().getColor(R.color.red);
            private int grayColor = getResources().getColor(R.color.gray9);

            @Override
            protected void convert(BaseViewHolder helper, final ItemOrder item) {
                helper.setText(R.id.txtTitle, item.title);
                helper.setText(R.id.txt_order_time, item.createDate);
                helper.setText(R.id.txtNum, "数量 " + item.num);
                // Reset on every bind because the lines below append to the view's current text.
                // Without this reset, a recycled row would keep growing.
                helper.setText(R.id.txtCost, "单价 ");
                String teStr = "合计 { ";
                if (item.unitMoney != 0) {
                    // unitMoney is divided by 100, so it is held in hundredths of a yuan. For
                    // example, unitMoney 2500 with num 2 gives "单价 25元 " and adds "50元 " to the
                    // total.
                    helper.setText(R.id.txtCost, ((TextView) helper.getView(R.id.txtCost)).getText().toString() + decimalFormat.format(item.unitMoney / 100d) + "元 ");
                    teStr += decimalFormat.format(item.unitMoney / 100d * item.num) + "元 ";
                }
                // Points are shown only when nonzero. The total uses item.point, while the unit
                // line uses item.productPoint.
                if (item.point != 0) {
                    teStr += decimalFormat.format(item.point) + "积分";
                    helper.setText(R.id.txtCost, ((TextView) helper.getView(R.id.txtCost)).getText().toString() + " " +
                            decimalFormat.format(item.productPoint) + "积分");
                }
                // The amounts sit inside braces, and ColorPhrase with the {} separator colors the
                // part between them red and the outer text gray. For example, "合计 { 50元 }" shows
                // the amount in red.
                helper.setText(R.id.txtPayCost, ColorPhrase.from(teStr + "}").withSeparator("{}").innerColor(redColor).outerColor(grayColor).format());
                helper.setTextColor(R.id.txtStatus, redColor);
                // Maps each known status code sent by the server to its display text.
                if ("POINT_PAY_SUCCESS".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "积分支付成功");
                } else if ("TIMEOUT".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "订单过期");
                } else if ("WAIT".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "等待支付");
                } else if ("MONEY_PAY_SUCCESS".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "已付款");
                } else if ("FINISHED".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "订单已完成");
                } else if ("FAILD".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "订单失败");
                } else if ("ERROR".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "订单错误");
                } else if ("CANCEL".equals(item.status)) {
                    helper.setText(R.id.txtStatus, "订单已取消");
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到订单详情
                        Intent intent = new Intent(UserMovieDateOrderActivity.this, UserMovieDateOrderDetailActivity.class);
                        // The detail screen receives the order id under the ORDERID extra.
                        intent.putExtra("ORDERID", item.orderId);
                        startActivity(intent);
                    }
                });
            }
        };
        // The activity itself is the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        orderAdapter.setOnLoadMoreListener(this);
        orderAdapter.setLoadMoreView(new SimpleLoadMoreView());
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled while a page is being appended so that a refresh cannot replace the
        // list part-way through. onAfter switches it back on.
        refreshLayout.setEnabled(false);
        // Incremented before the request so that the following page is asked for. For example,
        // pageNo 2 requests page 3.
        pageNo++;
        OkHTTP.get(new HttpParams("pageNo", pageNo + ""), new HttpHeaders("token", UserManager.getToken()),
                new JSGETProdOrder(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject object) {
                        pageCount = object.optInt("pageCount");
                        // The server's pageNo overrides the local increment.
                        pageNo = object.optInt("pageNo");
                        List<ItemOrder> itemOrderList = new Gson().fromJson(object.optString("list"), new TypeToken<List<ItemOrder>>() {
                        }.getType());
                        // addData appends after the rows already shown, unlike setNewData, which
                        // refresh uses.
                        orderAdapter.addData(itemOrderList);
                        orderAdapter.loadMoreComplete();
                    }
                }) {
                    @Override
                    public void onAfter(boolean isFromCache, JSONObject data, Call call, Response response, Exception error) {
                        super.onAfter(isFromCache, data, call, response, error);
                        refreshLayout.setEnabled(true);
                        if (pageNo >= pageCount)
                            orderAdapter.loadMoreEnd();
                        else orderAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Undoes the increment made before the request, so the next attempt asks
                        // for the same page again. For example, a failed request for page 3
                        // returns pageNo to 2.
                        pageNo--;
                    }
                });
    }
}
