/*
 * Shows the user's account funds and stock holdings, and lets the user buy, sell or apply for new
 * issues from the holdings list. onCreate wires the pull-to-refresh list, the adapter's three row
 * callbacks and one shared order dialog, then initToast fires the funds and holdings requests; a
 * pull repeats both. Each request carries a request code, and its reply comes back through
 * onSuccess or onFailure, which switch on that code. The progress indicator doubles as a lock:
 * order and apply submissions are dropped while it is showing.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.Finance;
import com.selratia.yjs.data.entity.Stocks;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.UserAssetAdapter;
import com.selratia.yjs.ui.view.MovieBuyDialog;
import com.selratia.yjs.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的资产Activity界面
 */
public class UserAssetActivity1 extends BaseToolbarActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * These codes route replies in onSuccess and onFailure, so all four must stay distinct; the
     * byte values widen to the int codes the callbacks receive, so -1 matches a reply tagged -1.
     */
    private static final byte TRADE_REQUEST_CODE = 1;// 请求交易的请求码
    private static final byte STOCK_HOLD_REQUEST_CODE = -1;// 请求查询股票的请求码
    private static final int IPO_REQUEST_CODE = 3;// 打新股的请求码
    private static final int FINANCE_REQUEST_CODE = 2;// 资金情况请求的请求码

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.refreshlistview)
    PullToRefreshListView mListView;
    @InjectView(R.id.zshzh_val)
    TextView zshzh_val;
    @InjectView(R.id.djje_val)
    TextView djje_val;
    @InjectView(R.id.error_view)
    TextView error_view;
    @InjectView(R.id.zchze_val)
    TextView zchze_val;
    @InjectView(R.id.zjye_val)
    TextView zjye_val;
    private UserAssetAdapter adapter;
    /**
     * Backing list handed to the adapter; each holdings reply clears and refills it in place
     * rather than replacing it.
     */
    private List<Stocks> stocks = new ArrayList<>();
    /**
     * One dialog serves buy, sell and apply. Each row callback rewrites its order type, mode and
     * stock fields before showing it, so nothing from an earlier use carries into the next.
     */
    MovieBuyDialog buyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_asset);
        ButterKnife.inject(this);
        setupToolbar();
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        adapter = new UserAssetAdapter(this);
        // The row callbacks read buyDialog, which is only assigned further down; this works
        // because they run on later taps, after onCreate has finished.
        adapter.setBuyCallback(new UserAssetAdapter.BuyButtonCallBack() {
            @Override
            public void onBuy(String stockCode, String stockName, String enable) {
                // orderType 0 with an empty mode makes the positive button call submitOrder
                // against the buy endpoint, and orderType 1 in the sell callback selects the sell
                // endpoint.
                buyDialog.orderType = 0;
                buyDialog.setMode("");
                buyDialog.setStockCode(stockCode);
                buyDialog.setEnable(enable);
                buyDialog.setStockName(stockName);
                buyDialog.setTitle(stockName);
                buyDialog.show();
            }
        });
        adapter.setSellCallback(new UserAssetAdapter.SellButtonCallBack() {
            @Override
            public void onSell(String stockCode, String stockName, String enable) {
                buyDialog.orderType = 1;
                buyDialog.setMode("");
                buyDialog.setStockCode(stockCode);
                buyDialog.setEnable(enable);
                buyDialog.setStockName(stockName);
                buyDialog.setTitle(stockName);
                buyDialog.show();
            }
        });
        adapter.setApplyCallback(new UserAssetAdapter.ApplyButtonCallBack() {
            @Override
            public void onApply(String stockCode, String stockName, String enable) {
                buyDialog.orderType = 0;
                // The IPO mode sends the positive button down the submitApply path, which does not
                // read orderType.
                buyDialog.setMode("IPO");
                buyDialog.setStockCode(stockCode);
                buyDialog.setEnable(enable);
                buyDialog.setStockName(stockName);
                buyDialog.setTitle(stockName);
                buyDialog.show();
            }
        });
        mListView.setAdapter(adapter);
        buyDialog = new MovieBuyDialog(this, getLayoutInflater());
        buyDialog.setOnNegativeButtonOnClickListener(new MovieBuyDialog.OnNegativeButtonOnClickListener() {
            @Override
            public void onClick() {
                buyDialog.dismiss();
            }
        });
        buyDialog.setOnPositiveButtonOnClickListener(new MovieBuyDialog.OnPositiveButtonOnClickListener() {
            @Override
            public void onClick() {
                // Example: after an apply tap the mode is IPO, so only quantity and code go out
                // with IPO_REQUEST_CODE; after a sell tap the mode is empty, and orderType 1 goes
                // to submitOrder with TRADE_REQUEST_CODE.
                if ("IPO".equals(buyDialog.getMode())) {
                    submitApply(IPO_REQUEST_CODE, buyDialog.getQuantity(), buyDialog.getStockCode());
                } else {
                    submitOrder(buyDialog.orderType, TRADE_REQUEST_CODE,
                            buyDialog.getQuantity(), buyDialog.getPrice(), buyDialog.getStockCode(), buyDialog.isLimitPrice());
                }
                // The dialog closes right after the submit call, even when that call returned
                // early because a request was already in progress.
                buyDialog.dismiss();
            }
        });

        initToast();
    }
    /**
     * 加载任务
     */
    private void initToast(){
        // The two requests run side by side and neither waits for the other, so whichever reply
        // arrives first calls hideProgress.
        loadFinance();
        loadStockHold();
    }

    // 提交打新股申请
    private void submitApply(final int requestCode, String num, String code) {
        // While a progress indicator is showing, the call returns without sending, which stops
        // double submission.
        if (isProgressShowing()) {
            return;
        }
        showProgress();
        RequestParams params = new RequestParams();
        params.put("num", num);
        params.put("code", code);
        AppHttp.getWithKey(UsxApplication.context, requestCode, tag,
                params,
                "https://www.trading.example/i/trade/apply.json");
    }

    /**
     * 设置交易下单
     *
     * @param order      0买入 1卖出
     * @param markdeMark false 市场价 true 限价
     */
    final void submitOrder(final int order, final int requestCode,
                           final String quntity, final String price,
                           final String code, final boolean markdeMark) {
        // This is the same in-flight guard as in submitApply. loadStockHold also shows progress,
        // so orders tapped while holdings are loading are dropped.
        if (isProgressShowing()) {
            return;
        }
        showProgress();
        RequestParams params = new RequestParams();
        params.put("quntity", quntity);
        params.put("price", price);
        params.put("code", code);
        // Example: markdeMark true sends type LIMIT; false sends MARKET, and the price is still
        // included in both cases.
        if (markdeMark) {
            params.put("type", "LIMIT");
        } else {
            params.put("type", "MARKET");
        }
        String url;
        if (order == 0) {
            url = "https://www.trading.example/i/trade/buy.json";
        } else {
            url = "https://www.trading.example/i/trade/sell.json";
        }
        AppHttp.getWithKey(UsxApplication.context, requestCode, tag,
                params,
                url);
    }

    // 查询账户资金情况
    private void loadFinance() {
        // No progress is shown for this request, so it never trips the order guard.
        AppHttp.postWithKey(UsxApplication.context, FINANCE_REQUEST_CODE, tag, null, "https://www.trading.example/i/finance.json");
    }

    // 查询股票持有情况
    private void loadStockHold() {
        showProgress();
        AppHttp.postWithKey(UsxApplication.context, STOCK_HOLD_REQUEST_CODE, tag, null, "https://www.trading.example/i/stockHold.json");
    }

    @Override
    public <T> void onFailure(int requestCode, int error_code, T msg) {
        // Both callbacks first end the pull animation and hide progress, whatever the request, so
        // the list never stays stuck refreshing.
        mListView.onRefreshComplete();
        hideProgress();
        // FINANCE_REQUEST_CODE has no case here, so a failed funds request only stops the spinner
        // and leaves the last values on screen.
        switch (requestCode) {
            case STOCK_HOLD_REQUEST_CODE:
            case TRADE_REQUEST_CODE:
            case IPO_REQUEST_CODE:
                switch (error_code) {
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_LOGIN, error_code));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        // An unauthorized reply logs the user out instead of showing a message.
                        // Any other code shows msg, which must be a String here.
                        logout();
                        break;
                    default:
                        showToast((String) msg);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void onSuccess(int requestCode, int error_code, T msg) {
        mListView.onRefreshComplete();
        hideProgress();
        JSONObject result;
        switch (requestCode) {
            case STOCK_HOLD_REQUEST_CODE:
                // If the body or its stocks array fails to parse, both null checks fall through
                // and the list keeps its previous rows.
                JSONObject jsonObject = JSONParse.parseJsonObject((String) msg);
                if (jsonObject != null) {
                    List<Stocks> stock = JSONParse.parseArray(jsonObject.getString("stocks"), Stocks.class);
                    if (stock != null) {
                        // An empty array clears the rows and shows error_view. Returning here
                        // skips the hide below, and a later non-empty reply hides it again.
                        if (stock.size() == 0) {
                            stocks.clear();
                            adapter.setStocks(stocks);
                            showEmptyView();
                            return;
                        }
                        error_view.setVisibility(View.GONE);
                        stocks.clear();
                        stocks.addAll(stock);
                        adapter.setStocks(stocks);
                    }
                }
                break;
            case TRADE_REQUEST_CODE:
                try {
                    // A null parse or a missing result object throws here, and the catch turns
                    // that into the generic parse-failure toast.
                    result = JSONParse.parseJsonObject((String) msg).getJSONObject("result");
                    showToast(result.getString("msg"));
                } catch (Exception e) {
                    showToast("数据解析有NULL");
                    e.printStackTrace();
                }
                break;
            case IPO_REQUEST_CODE:
                try {
                    result = JSONParse.parseJsonObject((String) msg).getJSONObject("result");
                    showToast(result.getString("msg"));
                } catch (Exception e) {
                    showToast("数据解析有NULL");
                    e.printStackTrace();
                }
                break;
            case FINANCE_REQUEST_CODE:
                // The finance object is serialized back to text and parsed again into a Finance
                // instance; the reply must contain a finance object for this to succeed.
                showFinance(JSON.parseObject(JSON.parseObject((String) msg)
                        .getJSONObject("finance").toJSONString(), Finance.class));
                break;
            default:

        }
    }
    private void showEmptyView(){
        error_view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.user_asset);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFinance(Finance finance) {
        zchze_val.setText(StringHelper.formatDouble(finance.total));
        zshzh_val.setText(StringHelper.formatDouble(finance.marketVal));
        zjye_val.setText(StringHelper.formatDouble(finance.balance));
        djje_val.setText(StringHelper.formatDouble(finance.freeze));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        initToast();
    }
}
