/*
 * Lists the user's entrust orders and lets the user cancel one. onCreate binds the views, sets up
 * the toolbar, list and adapter, then loads the orders. Pulling down reloads the list, and the
 * adapter's cancel callback sends a cancel request. Both requests share one progress gate and
 * return through notifySuccess and notifyFailure, which tell them apart by the what tag:
 * SUCCESS_CODE for the list and CANCEL_CODE for a cancel.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.Orders;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.EntrustOrderAdapter;

import java.util.List;

/**
 * 委托单
 */
public class UserEntrustOrder extends BaseToolbarActivity {
    /**
     * Tag for the order list request; it differs from CANCEL_CODE so the shared callbacks can tell
     * the two apart.
     */
    private static final int SUCCESS_CODE = -1;
    private static final int CANCEL_CODE = 1; // 撤单请求

    @InjectView(R.id.error_view)
    TextView error_view;
    @InjectView(R.id.refreshlistview) //刷新列表
    PullToRefreshListView mListView;
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    private TextView headerText, footerText;
    private EntrustOrderAdapter adapter;
    /**
     * Sent as pageNo with each load; it starts at 1.
     */
    int pageNo = 1;
    private List<Orders> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_refreshlist);
        ButterKnife.inject(this);
        this.setupToolbar();
        initToast();
        this.loadOrders(true, pageNo);
    }

    private void initToast() {
        // Only a pull down from the top refreshes; there is no pull-up to load more.
        this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //只有下拉刷新

        this.mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads without the blocking progress indicator when r() returns true; otherwise
                // it calls s().
                if (mListView.r()) {
                    loadOrders(false, pageNo);
                } else {
                    mListView.s();
                }
            }
        });

        adapter = new EntrustOrderAdapter(this);
        adapter.setCancelCallBack(new EntrustOrderAdapter.CancelCallBack() {
            @Override
            public void onCancelOrder(String orderNo) {
                // This toast shows even when cancelOrder returns early because another request is
                // in progress.
                showToast("请求已发出,敬请期待");
                cancelOrder(orderNo);
            }
        });

        this.mListView.setAdapter(adapter);
    }

    /**
     * 加载委托单信息 调用接口
     *
     * @param isShow 是否显示进度条
     * @param page   页数
     */
    private void loadOrders(boolean isShow, int page) {
        // A visible progress indicator marks a request in flight, so this load is skipped. Refresh
        // loads pass isShow false and do not raise the indicator themselves.
        if (this.isProgressShowing()) {
            return;
        }
        if (isShow) {
            this.showProgress();
        }
        RequestParams params = new RequestParams();
        params.put("pageNo",page);
        AppHttp.postWithKey(UsxApplication.appContext, SUCCESS_CODE, tag, params, "http://app.example/i/orders.json");
    }

    private void cancelOrder(String orderNo) {
        // Uses the same guard as loadOrders; a cancel always shows progress, so a second cancel is
        // blocked until the reply arrives.
        if (this.isProgressShowing()) {
            return;
        }
        this.showProgress();
        RequestParams params = new RequestParams();
        params.put("orderId", orderNo);
        AppHttp.getWithKey(UsxApplication.appContext, CANCEL_CODE, tag, params, "http://app.example/i/trade/cancelOrder.json");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for baseRequestCode with resultCode 1; any other result is ignored.
        if (requestCode != baseRequestCode || resultCode != 1) return;
        this.loadOrders(true, pageNo);
    }

    @Override
    public <T> void notifyFailure(int what, int statusCode, T responseResult) {
        this.hideProgress(); //隐藏进度条
        switch (what) {
            // Both tags are handled the same way: unknown errors show the login-type message, 401
            // logs out, and any other code shows the body as a String.
            case SUCCESS_CODE:
            case CANCEL_CODE:
                switch (statusCode) {
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_LOGIN, statusCode));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        this.logout();
                        break;
                    default:
                        showToast((String) responseResult);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void notifySuccess(int what, int statusCode, T responseResult) {
        this.hideProgress(); //隐藏进度条
        // Ends the pull-to-refresh animation on every reply, cancel replies included.
        this.mListView.onRefreshComplete();
        JSONObject jsonObject = null;
        switch (what) {
            case SUCCESS_CODE:
                jsonObject = JSONParse.parseJsonObject((String) responseResult);
                if (jsonObject != null) {
                    // Parses the reply's orders field as an array of Orders, which replaces the
                    // adapter's data.
                    orders = JSONParse.parseArray(jsonObject.getString("orders"), Orders.class);
                    this.adapter.setOrders(orders);
                }
                // Runs even when parsing failed, so the empty-state view reflects whatever the
                // adapter already holds.
                if (adapter.getCount() < 1) {
                    error_view.setVisibility(View.VISIBLE);
                } else {
                    error_view.setVisibility(View.GONE);
                }
                break;
            case CANCEL_CODE:
                try {
                    // A missing body or result object throws and ends in the parse-error toast;
                    // otherwise the server's msg is shown, and the list is not reloaded.
                    jsonObject = JSONParse.parseJsonObject((String) responseResult);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                    showToast(jsonObject1.getString("msg"));
                } catch (Exception e) {
                    showToast("数据解析异常");
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void setupToolbar() {
        this.mToolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        this.mToolbar.setTitle(R.string.user_authorize_order);
        setSupportActionBar(mToolbar);
        this.mToolbar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
