/*
 * Shows a pull-to-refresh list of quotations loaded from one of three requests chosen by the
 * arguments. A classify POST is used when classify is set; otherwise a line GET is used when
 * category is 1, or a market GET carrying the user token for any other category. newInstance packs
 * the values into the arguments bundle, onCreate reads them back and registers for EventBus
 * events, and createContentView builds the refresh layout and the adapter that loadData later
 * fills. Each response is a JSON array string decoded into Quotation objects, and each request's
 * handleResult override stops the refresh spinner. Login, signout and interest events reload the
 * list.
 */
package com.selratia.yjs.ui.fragment.stockmarket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DividerGridItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Quotation;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMarket;
import com.selratia.yjs.okhttp.callback.JSGETProdMarketLine;
import com.selratia.yjs.okhttp.callback.JSPOSTProdStockClassify;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.stockmarket.StockMarketDetailActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class StockMarketListFragment extends BaseNetViewFragment {

    /**
     * Sent to the server as the "category" request parameter, and passed to the detail screen as
     * the TYPE extra.
     */
    public String type;
    /**
     * Only read when classify is null: 1 selects the line request, and any other value selects the
     * market request with the token header.
     */
    public int category;
    /**
     * When non-null, this takes precedence over category and selects the classify POST.
     */
    public String classify;

    /**
     * Created in initRecyclerView, so it is null until the content view has been built, and every
     * parse callback depends on that having happened.
     */
    private BaseQuickAdapter adapter;
    /**
     * May still be null when an event or response arrives before the content view exists, which is
     * why every use checks it first.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Stores the values in the arguments bundle instead of in fields, so they survive the fragment
     * being recreated by the system.
     */
    public static StockMarketListFragment newInstance(String type, int category, String classify) {
        StockMarketListFragment instance = new StockMarketListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("category", category);
        args.putString("classify", classify);
        instance.setArguments(args);
        return instance;
    }

    /**
     * The header and footer keep the base views and only clear their backgrounds so the list sits
     * on the screen behind it.
     */
    @Override
    protected View createHeaderView(ViewGroup container) {
        View view = super.createHeaderView(container);
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        return view;
    }

    @Override
    protected View createFooterView(ViewGroup container) {
        View view = super.createFooterView(container);
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        return view;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // getArguments() is non-null only when the fragment was built through newInstance. A
        // missing category defaults to 1, the line request.
        type = getArguments().getString("type");
        category = getArguments().getInt("category", 1);
        classify = getArguments().getString("classify");
        // Paired with the unregister call in onDestroy; registering lets onEvent receive posted
        // String actions.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        if (classify != null) {
            HttpParams models = new HttpParams();
            // The string type is sent under the key "category", not the int category field.
            models.put("category", type);
            models.put("name", classify);
            OkHTTP.post(models, new JSPOSTProdStockClassify(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                @Override
                public void onParsed(JSONObject json) {
                    // A missing key gives null and the empty view. A present value is parsed as
                    // JSON array text, and a null result or empty list also falls back to the
                    // empty view.
                    String priceRange = json.optString("priceRange", null);
                    if (priceRange == null)
                        showEmptyView("暂无数据");
                    else {
                        // The anonymous TypeToken subclass keeps the generic List<Quotation> type,
                        // which Gson needs to build Quotation elements instead of maps.
                        List<Quotation> data = new Gson().fromJson(priceRange, new TypeToken<List<Quotation>>() {
                        }.getType());
                        if (data == null || data.size() == 0)
                            showEmptyView("暂无数据");
                        else {
                            showContentView();
                            // Replaces the whole list rather than appending, so a refresh never
                            // duplicates rows.
                            adapter.setNewData(data);
                        }
                    }
                }
            }) {
                @Override
                public void handleResult(boolean state, JSONObject json, Call call, Response response, Exception error) {
                    // The state flag is ignored here, so the spinner is cleared whichever state is
                    // reported, after the base handling has run.
                    super.handleResult(state, json, call, response, error);
                    if (refreshLayout != null && refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            });
        } else {
            HttpParams models = new HttpParams();
            models.put("category", type);
            // The line request sends no header; the market request in the else branch adds the
            // token from UserManager.
            if (category == 1)
                OkHTTP.get(models, new JSGETProdMarketLine(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject json) {
                        // Same parsing as the classify branch, but the array is read from the
                        // "quotation" key.
                        String msg = json.optString("quotation", null);
                        if (msg == null)
                            showEmptyView("暂无数据");
                        else {
                            List<Quotation> data = new Gson().fromJson(msg, new TypeToken<List<Quotation>>() {
                            }.getType());
                            if (data == null || data.size() == 0)
                                showEmptyView("暂无数据");
                            else {
                                showContentView();
                                adapter.setNewData(data);
                            }
                        }
                    }
                }) {
                    @Override
                    public void handleResult(boolean state, JSONObject json, Call call, Response response, Exception error) {
                        super.handleResult(state, json, call, response, error);
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }
                });
            else
                OkHTTP.get(models, new HttpHeaders("token", UserManager.getToken()), new JSGETMarket(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject json) {
                        // For the market request the array sits under "stockMarket"; the rest of
                        // the flow matches the other two branches.
                        String msg = json.optString("stockMarket", null);
                        if (msg == null)
                            showEmptyView("暂无数据");
                        else {
                            List<Quotation> data = new Gson().fromJson(msg, new TypeToken<List<Quotation>>() {
                            }.getType());
                            if (data == null || data.size() == 0)
                                showEmptyView("暂无数据");
                            else {
                                showContentView();
                                adapter.setNewData(data);
                            }
                        }
                    }
                }) {
                    @Override
                    public void handleResult(boolean state, JSONObject json, Call call, Response response, Exception error) {
                        super.handleResult(state, json, call, response, error);
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }
                });
        }
    }

    @Override
    protected View createContentView(ViewGroup container) {
        // The container is made transparent too, not just the inflated layout, so no background
        // shows around the list.
        container.setBackgroundColor(getResources().getColor(R.color.transparent));
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_refresh_recycleview, null);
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
                // Pull-to-refresh reruns the same endpoint choice; handleResult of whichever
                // request is sent turns the spinner off.
                loadData();
            }
        });
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes do not alter its own size, so updates skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration divider = new DividerGridItemDecoration(getContext());
        divider.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        divider.setDividerSize(1);
        recyclerView.addItemDecoration(divider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with null data; rows appear only once a response calls setNewData.
        adapter = new BaseQuickAdapter<Quotation, BaseViewHolder>(R.layout.stock_market_list_item, null) {

            // "0.#" keeps at most one decimal and drops a trailing zero, so 12.0 shows as "12" and
            // 12.5 as "12.5".
            private DecimalFormat priceFormat = new DecimalFormat("0.#");
            // "0.##" keeps up to two decimals, so 1.25 shows as "1.25" and 2.0 as "2".
            private DecimalFormat rateFormat = new DecimalFormat("0.##");

            @Override
            protected void convert(BaseViewHolder holder, final Quotation item) {
                holder.setText(R.id.stock_market_name, item.name);
                holder.setText(R.id.stock_market_code, item.code);
                holder.setText(R.id.stock_market_money, priceFormat.format(item.nowPrice) + "星币");
                // A negative rate already carries its minus sign from the format and gets the
                // green background, so -0.5 shows "-0.5%". Zero and positive rates get an explicit
                // "+" and the red background, so 0 shows "+0%".
                if (item.rate < 0) {
                    holder.setText(R.id.stock_market_rose, rateFormat.format(item.rate) + "%");
                    holder.setBackgroundRes(R.id.stock_market_rose, R.drawable.green_bg_shap);
                } else {
                    holder.setText(R.id.stock_market_rose, "+" + rateFormat.format(item.rate) + "%");
                    holder.setBackgroundRes(R.id.stock_market_rose, R.drawable.red_bg_shap);
                }
                // Rows are recycled, so the listener is set again on every bind to capture the
                // current item rather than the one first shown in that view.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StockMarketDetailActivity.class);
                        intent.putExtra("NAME", item.name);
                        intent.putExtra("CODE", item.code);
                        // The fragment's type is passed, not a property of the clicked item, so
                        // every row in one list opens the detail screen with the same TYPE.
                        intent.putExtra("TYPE", type);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * EventBus calls methods named onEvent for posted events of the parameter type, here Strings.
     * All three recognised actions show the spinner and then reload, and any other string is
     * ignored.
     */
    public void onEvent(String action) {
        if ("com.selratia.yjs.action.login".equals(action)) { //用户登录
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            loadData();
        } else if ("com.selratia.yjs.action.signout".equals(action)) { //用户注销
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            loadData();
        } else if ("com.selratia.yjs.interest".equals(action) || "com.selratia.yjs.uninterest".equals(action)) {
            if (refreshLayout != null)
                refreshLayout.setRefreshing(true);
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown keeps EventBus from delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
