/*
 * Shows the user's asset summary (total, market value, balance and frozen amount) above a list of
 * held stocks, and lets the user buy, sell or apply for a stock from each row. Data comes from two
 * chained GET requests, both carrying the token header. The Finance summary is fetched first and
 * stored in finance; the holdings list is requested only after it parses. Pull-to-refresh and
 * every successful trade or apply post rerun the same chain and bind the new Finance at once.
 * refreshLayout's spinner is stopped either by the finance request's onError or by the holdings
 * request's onAfter.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Finance;
import com.selratia.yjs.data.entity.Stocks;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETFinance;
import com.selratia.yjs.okhttp.callback.JSGETStockHold;
import com.selratia.yjs.okhttp.callback.JSPOSTStockTrade;
import com.selratia.yjs.okhttp.callback.JSPOSTTradeApply;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.dialog.MovieBuyDialog;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.StringHelper;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户总资产界面
 */

public class UserAssetActivity extends BaseTopBarNetActivity {

    private TextView totalAssetView;
    private TextView stockMarketValueView;
    private TextView balanceView;
    private TextView frozenView;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;

    /**
     * Last parsed summary. It is null until the first finance request succeeds, and bindFinance
     * leaves the views untouched while it is null.
     */
    private Finance finance;

    @Override
    protected void loadData() {
        // Stores the summary but does not bind it; only createContentView and the refresh and
        // trade reloads call bindFinance.
        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
        OkHTTP.get(null, headers, new JSGETFinance(this, this, this,
                NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<Finance>() {
            @Override
            public void onParsed(Finance data) {
                finance = data;
                // The holdings request starts only after the finance response parses, so a failed
                // finance load leaves the list as it was.
                loadStockHold(NetErrorType.NETERROR_NORMAL);
            }
        }));
    }

    @Override
    protected View createContentView() {
        View v = getLayoutInflater().inflate(R.layout.activity_user_asset, null);
        totalAssetView = (TextView) v.findViewById(R.id.zchze_val);
        stockMarketValueView = (TextView) v.findViewById(R.id.zshzh_val);
        balanceView = (TextView) v.findViewById(R.id.zjye_val);
        frozenView = (TextView) v.findViewById(R.id.djje_val);
        initRefreshLayout(v);
        initRecyclerView(v);
        // Binds whatever finance holds at this moment; nothing is written while it is still null.
        bindFinance(finance);
        return v;
    }

    private void initRefreshLayout(View v) {
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
                // Same finance request as in loadData, but built without an error type and with
                // null as the second argument. It is followed by a holdings load with
                // NETERROR_NONE.
                OkHTTP.get(null, headers, new JSGETFinance(UserAssetActivity.this, null, UserAssetActivity.this,
                        new JsonCallback.OnParseJSCallBack<Finance>() {
                            @Override
                            public void onParsed(Finance data) {
                                finance = data;
                                bindFinance(finance);
                                loadStockHold(NetErrorType.NETERROR_NONE);
                            }
                        }) {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        super.onError(isFromCache, call, response, e);
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    private void initRecyclerView(View v) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this);
        dividerGridItemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        // Rows are separated by a divider drawn in #EDEDED with size 15.
        dividerGridItemDecoration.setDividerSize(15);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no data; loadStockHold supplies each list.
        adapter = new BaseQuickAdapter<Stocks, BaseViewHolder>(R.layout.item_user_asset, null) {

            @Override
            protected void convert(BaseViewHolder helper, final Stocks s) {
                helper.setText(R.id.shared_movie_name, s.name);
                // %1$1s prints the code with a minimum width of one, so code AB12 renders as
                // (AB12).
                helper.setText(R.id.shared_movie_number, String.format(Locale.getDefault(), "(%1$1s)", s.code));
                ImageView mThumbNail = helper.getView(R.id.shared_movie_pic);
                ImageViewUtils.loadImage(UserAssetActivity.this, mThumbNail, ImgUrlCode.getThumbUrl(s.code));

                // Concatenation with an empty string turns each number into its default Java
                // string form.
                helper.setText(R.id.cost_price, "" + s.avgPrice);
                helper.setText(R.id.hold_count, "" + s.amount);
                helper.setText(R.id.current_price, "" + s.nowPrice);
                helper.setText(R.id.market_price, "" + s.marketVal);

                helper.setText(R.id.float_profit, s.profitMoney);

                // Zero counts as a gain: profit 0 takes the add format and red, and only a
                // negative value takes the minus format and green.
                if (s.profit >= 0) {
                    helper.setText(R.id.profit_loss_porportion, String.format(getResources().getString(R.string.add), s.profit));
                    helper.setTextColor(R.id.profit_loss_porportion, Color.RED);
                } else {
                    helper.setText(R.id.profit_loss_porportion, String.format(getResources().getString(R.string.minus), s.profit));
                    helper.setTextColor(R.id.profit_loss_porportion, Color.GREEN);
                }

                // Status decides what is passed to b. TRD gives trd_layout true and shared_apply
                // false, IPO gives the reverse, and any other status, including null, gives false
                // to both. Putting the constant first keeps a null status from throwing.
                if ("TRD".equals(s.status)) {
                    helper.setVisible(R.id.trd_layout, true);
                    helper.setVisible(R.id.shared_apply, false);
                } else if ("IPO".equals(s.status)) {
                    helper.setVisible(R.id.trd_layout, false);
                    helper.setVisible(R.id.shared_apply, true);
                } else {
                    helper.setVisible(R.id.trd_layout, false);
                    helper.setVisible(R.id.shared_apply, false);
                }

                // Buy and sell send the row's nowPrice as the price with an empty type; only the
                // apply button sends IPO.
                helper.setOnClickListener(R.id.shared_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBuyDialog(true, s.code, "" + s.nowPrice, "", s.name);
                    }
                });
                helper.setOnClickListener(R.id.shared_sell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBuyDialog(false, s.code, "" + s.nowPrice, "", s.name);
                    }
                });
                helper.setOnClickListener(R.id.shared_apply, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBuyDialog(true, s.code, "" + s.nowPrice, "IPO", s.name);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_asset);
    }

    /**
     * The buy/sell choice is carried by the builder's cancelable flag: setCancelable(isBuy) stores
     * it, and isCancelable() reads it back in the positive listener. code is stored as the
     * builder's extra and read back with getExtra as the stock code for the request.
     */
    private void showBuyDialog(boolean isBuy, String code, String price, String type, String name) {
        final MovieBuyDialog.Builder builder = new MovieBuyDialog.Builder(this);
        builder.setCancelable(isBuy);
        builder.setExtra(code);
        builder.setPrice(price);
        builder.setType(type); //Type is IPO, buy this stock apply.
        builder.setTitle(name);
        builder.create().show();
        builder.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An IPO dialog posts an apply with only the entered count and the code; any other
                // type posts a trade with the entered count and price. The last argument to
                // submitStockTrade is always true here, so these orders go out as LIMIT.
                if ("IPO".equals(builder.getType())) {
                    applyTrade(builder.getCountInput(), builder.getExtra());
                } else {
                    submitStockTrade(builder.isCancelable(), builder.getCountInput(), builder.getPriceInput(), builder.getExtra(), true);
                }
            }
        });
    }

    /**
     * Posts num and code. On success it turns the spinner on and reruns the finance-then-holdings
     * chain, binding the new Finance immediately.
     */
    private void applyTrade(String str, String code) {
        HttpParams params = new HttpParams();
        params.put("num", str);
        params.put("code", code);
        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
        OkHTTP.post(params, headers, new JSPOSTTradeApply(this, null, this,
                new JsonCallback.OnParseJSCallBack<String>() {
                    @Override
                    public void onParsed(String data) {
                        refreshLayout.setRefreshing(true);
                        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
                        OkHTTP.get(null, headers, new JSGETFinance(UserAssetActivity.this, null, UserAssetActivity.this,
                                new JsonCallback.OnParseJSCallBack<Finance>() {
                                    @Override
                                    public void onParsed(Finance f) {
                                        finance = f;
                                        bindFinance(finance);
                                        loadStockHold(NetErrorType.NETERROR_NONE);
                                    }
                                }) {
                            @Override
                            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                                super.onError(isFromCache, call, response, e);
                                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Sends quntity, price, code and type, where true maps to LIMIT and false to MARKET. isbuy
     * goes to JSPOSTStockTrade rather than into the params.
     */
    private void submitStockTrade(boolean isbuy, String amount, String money, String code, boolean type) {
        HttpParams params = new HttpParams();
        params.put("quntity", amount);
        params.put("price", money + "");
        params.put("code", code);
        params.put("type", type ? "LIMIT" : "MARKET");
        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
        OkHTTP.post(params, headers, new JSPOSTStockTrade(isbuy, this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String data) {
                // The spinner is shown while the reload runs and is stopped later by the finance
                // onError or the holdings onAfter.
                refreshLayout.setRefreshing(true);
                HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
                OkHTTP.get(null, headers, new JSGETFinance(UserAssetActivity.this, null, UserAssetActivity.this,
                        new JsonCallback.OnParseJSCallBack<Finance>() {
                            @Override
                            public void onParsed(Finance f) {
                                finance = f;
                                bindFinance(finance);
                                loadStockHold(NetErrorType.NETERROR_NONE);
                            }
                        }) {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        super.onError(isFromCache, call, response, e);
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }));
    }

    /**
     * type is passed straight to JSGETStockHold: the first load uses NETERROR_NORMAL, while
     * refreshes and post-trade reloads use NETERROR_NONE.
     */
    private void loadStockHold(NetErrorType type) {
        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
        OkHTTP.get(null, headers, new JSGETStockHold(this, this, this, type,
                new JsonCallback.OnParseJSCallBack<List<Stocks>>() {
                    @Override
                    public void onParsed(List<Stocks> data) {
                        // showContentView runs before the list is handed to the adapter.
                        showContentView();
                        adapter.setNewData(data);
                    }
                }) {
            @Override
            public void onAfter(boolean isFromCache, JSONObject jsonObject, Call call, Response response, Exception e) {
                // This is where the spinner stops for every path whose finance request succeeded,
                // when refreshLayout is non-null and isRefreshing() returns true.
                super.onAfter(isFromCache, jsonObject, call, response, e);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    private void bindFinance(Finance finance) {
        if (finance != null) {
            // Each amount is cast to double before StringHelper.formatWithUnit, so all four views
            // use the same formatting.
            totalAssetView.setText(StringHelper.formatWithUnit((double) finance.total));
            stockMarketValueView.setText(StringHelper.formatWithUnit((double) finance.marketVal));
            balanceView.setText(StringHelper.formatWithUnit((double) finance.balance));
            frozenView.setText(StringHelper.formatWithUnit((double) finance.freeze));
        }
    }
}
