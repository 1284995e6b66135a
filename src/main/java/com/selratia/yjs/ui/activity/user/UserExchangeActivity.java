/*
 * Shows the signed-in user's exchange orders as a paged, pull-to-refresh list. loadData fetches
 * the first screen. A swipe refetches from page 1 and replaces the rows. onLoadMoreRequested
 * fetches the next page and appends it. All three send pageNo with the user token and, on success,
 * parse the product object out of each orderList entry with Gson. They share pageNo and pageCount,
 * which every successful response overwrites from the server, and those two values decide when
 * load-more is ended.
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
import com.app.utils.DipPxUtil;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMallOrders;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.StringHelper;
import com.selratia.yjs.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserExchangeActivity extends BaseTopBarNetActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page to request. It starts at 1, is overwritten from each response's pageNo, and is stepped
     * up and back by load-more.
     */
    private int pageNo = 1;
    /**
     * Read from each response. Once pageNo reaches it, load-more is ended.
     */
    private int pageCount;//总页数
    private SwipeRefreshLayout refreshLayout;
    /**
     * Raw-typed adapter over Product rows. It is created in initRecyclerView, so it is null until
     * the content view is built, and every network callback below uses it.
     */
    private BaseQuickAdapter adapter;

    @Override
    protected void loadData() {
        // Initial fetch with whatever pageNo holds, which is 1 on first entry. It passes this
        // activity and NETERROR_NORMAL, where the swipe refresh passes null and NETERROR_TOAST.
        OkHTTP.get(new HttpParams("pageNo", pageNo + ""),
                new HttpHeaders("token", UserManager.getToken()),
                new JSGETMallOrders(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject jsonObject) {
                        // The server's numbers replace the local ones, so a response for page 2 of
                        // 3 leaves pageNo 2 and pageCount 3. A missing field reads as 0.
                        pageNo = jsonObject.optInt("pageNo");
                        pageCount = jsonObject.optInt("pageCount");
                        JSONArray array = jsonObject.optJSONArray("orderList");
                        List<Product> list = new ArrayList<Product>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0, len = array.length(); i < len; i++) {
                                // Each entry's product field is parsed as its own JSON string.
                                // Entries whose product parses to null are dropped, so the list
                                // can be shorter than orderList.
                                Product product = new Gson().fromJson(array.optJSONObject(i).optString("product"),
                                        new TypeToken<Product>() {
                                        }.getType());
                                if (product != null) {
                                    list.add(product);
                                }
                            }
                        }
                        // An empty result switches to the empty-state view and returns before the
                        // adapter is touched, so rows and load-more state are left as they were.
                        if (list.size() == 0) {
                            showEmptyView("暂无兑换!");
                            return;
                        }
                        showContentView();
                        adapter.setNewData(list);
                        // With pageNo 1 and pageCount 1, or pageCount 0 when the field is missing,
                        // the footer shows its end state and no further page is asked for.
                        if ((pageNo >= pageCount)) {
                            adapter.loadMoreEnd();
                        }
                    }
                })
        );
    }

    @Override
    protected View createContentView() {
        // Both init steps store fields, refreshLayout and adapter, that the network callbacks rely
        // on later.
        View view = getLayoutInflater().inflate(R.layout.common_refresh_recycleview, null);
        initRefreshLayout(view);
        initRecyclerView(view);
        return view;
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a refresh runs, so a page append cannot
                // interleave with the page-1 reload. onAfter turns it back on when pages remain.
                adapter.setEnableLoadMore(false);
                // A refresh always restarts from page 1.
                pageNo = 1;
                OkHTTP.get(new HttpParams("pageNo", pageNo + ""),
                        new HttpHeaders("token", UserManager.getToken()),
                        new JSGETMallOrders(UserExchangeActivity.this, null, UserExchangeActivity.this,
                                NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                            @Override
                            public void onParsed(JSONObject jsonObject) {
                                pageNo = jsonObject.optInt("pageNo");
                                pageCount = jsonObject.optInt("pageCount");
                                JSONArray array = jsonObject.optJSONArray("orderList");
                                List<Product> list = new ArrayList<Product>();
                                if (array != null && array.length() > 0) {
                                    for (int i = 0, len = array.length(); i < len; i++) {
                                        Product product = new Gson().fromJson(array.optJSONObject(i).optString("product"),
                                                new TypeToken<Product>() {
                                                }.getType());
                                        if (product != null) {
                                            list.add(product);
                                        }
                                    }
                                }
                                // Unlike loadData, an empty refresh result clears the list rather
                                // than showing the empty view.
                                adapter.setNewData(list);
                            }
                        }
                        ) {
                            @Override
                            public void onAfter(boolean isSucc, JSONObject response, Call call, Response response2, Exception e) {
                                // onAfter receives a success flag and is where the spinner is
                                // stopped for either outcome.
                                super.onAfter(isSucc, response, call, response2, e);
                                refreshLayout.setRefreshing(false);
                                // After a failed refresh, pageNo stays at the 1 set above and
                                // pageCount keeps its previous value. So with an earlier pageCount
                                // of 3, load-more is re-enabled.
                                if ((pageNo >= pageCount)) {
                                    adapter.loadMoreEnd();
                                    adapter.setEnableLoadMore(false);
                                } else {
                                    adapter.setEnableLoadMore(true);
                                }
                            }
                        }
                );
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserExchangeActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(UserExchangeActivity.this);
        // A 1dp light-grey divider between rows, converted to pixels for the device density.
        itemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        itemDecoration.setDividerSize(DipPxUtil.dip2px(UserExchangeActivity.this, 1.0F));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with null data. Rows arrive only through setNewData or addData in the network
        // callbacks.
        adapter = new BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_user_exchange, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Product data) {
                ImageViewUtils.loadImage(UserExchangeActivity.this, (ImageView) baseViewHolder.getView(R.id.exchange_image), data.pic);
                baseViewHolder.setText(R.id.exchange_name, data.name);
                baseViewHolder.setText(R.id.exchange_time, TimeUtil.formatDateTime(data.createTime));
                // Status codes 0 to 4 and 9 each map to a fixed label. Any other code leaves the
                // status view's text as it was.
                if ("0".equals(data.status)) {
                    baseViewHolder.setText(R.id.exchange_status, "未付款");
                } else if ("1".equals(data.status)) {
                    baseViewHolder.setText(R.id.exchange_status, "已付款");
                } else if ("2".equals(data.status)) {
                    baseViewHolder.setText(R.id.exchange_status, "已退款");
                } else if ("3".equals(data.status)) {
                    baseViewHolder.setText(R.id.exchange_status, "已发货");
                } else if ("4".equals(data.status)) {
                    baseViewHolder.setText(R.id.exchange_status, "已收货");
                } else if ("9".equals(data.status)) {
                    baseViewHolder.setText(R.id.exchange_status, "已删除");
                }
                // With no positive RMB part, only the formatted coin price is shown. Otherwise the
                // RMB amount is appended, so price 100 with rmbPrice 5 shows the formatted 100 in
                // coins plus 5 yuan.
                if (data.rmbPrice <= 0)
                    baseViewHolder.setText(R.id.exchange_price, StringHelper.formatStringWithUnit(String.valueOf(data.price)) + "星币");
                else
                    baseViewHolder.setText(R.id.exchange_price, StringHelper.formatStringWithUnit(String.valueOf(data.price)) + "星币+" +
                            data.rmbPrice + "元");
            }
        };
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        // This activity is the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_exchange);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request. On success the response's pageNo overwrites it, and onError
        // steps it back so the next attempt asks for the same page.
        pageNo = pageNo + 1;
        // Pull-to-refresh is disabled during the append so a page-1 reload cannot run alongside
        // it. onAfter enables it again.
        refreshLayout.setEnabled(false);
        OkHTTP.get(new HttpParams("pageNo", pageNo + ""),
                new HttpHeaders("token", UserManager.getToken()),
                new JSGETMallOrders(UserExchangeActivity.this, UserExchangeActivity.this, UserExchangeActivity.this, NetErrorType.NETERROR_NORMAL,
                        new JsonCallback.OnParseJSCallBack<JSONObject>() {
                            @Override
                            public void onParsed(JSONObject jsonObject) {
                                pageNo = jsonObject.optInt("pageNo");
                                pageCount = jsonObject.optInt("pageCount");
                                JSONArray array = jsonObject.optJSONArray("orderList");
                                List<Product> list = new ArrayList<Product>();
                                if (array != null && array.length() > 0) {
                                    for (int i = 0, len = array.length(); i < len; i++) {
                                        Product product = new Gson().fromJson(array.optJSONObject(i).optString("product"),
                                                new TypeToken<Product>() {
                                                }.getType());
                                        if (product != null) {
                                            list.add(product);
                                        }
                                    }
                                }
                                // Appends rather than replaces. An empty page adds nothing but
                                // still completes the load-more.
                                adapter.addData(list);
                                adapter.loadMoreComplete();
                            }
                        }) {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Undo the increment. A failed request for page 3 leaves pageNo at 2.
                        pageNo = pageNo - 1;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onAfter(boolean isSucc, JSONObject response, Call call, Response response2, Exception e) {
                        super.onAfter(isSucc, response, call, response2, e);
                        refreshLayout.setEnabled(true);
                        // On success with pageNo 3 of 3, the footer is ended. After an error,
                        // pageNo was rolled back, so while pages remain load-more is re-enabled
                        // after loadMoreFail.
                        if ((pageNo >= pageCount)) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                }
        );
    }
}
