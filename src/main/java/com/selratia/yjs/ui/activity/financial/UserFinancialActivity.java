/*
 * Lists finance products in a pull-to-refresh list. onCreate binds the views, sets up the toolbar,
 * attaches an empty adapter and configures the refresh frame, which starts the first load itself
 * 100 ms later. Each load goes through AppHttp to notifySuccess or notifyFailure, and both first
 * close the refresh header. On success the adapter is filled from the response's list field, and
 * the empty view shows when there are no items. On failure the error is reported.
 */
package com.selratia.yjs.ui.activity.financial;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.FinanceProduct;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.FinancialAdapter;
import com.app.utils.DipPxUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public class UserFinancialActivity extends BaseToolbarActivity{
    @InjectView(R.id.error_view)
    TextView error_view;
    @InjectView(R.id.listview)
    ListView mListView;
    @InjectView(R.id.material_style_ptr_frame)
    PtrFrameLayout mPtrFrameLayout;
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    /**
     * Created in initAdapter. Its isLoading flag decides whether a pull may start a refresh.
     */
    FinancialAdapter<FinanceProduct> adapter;
    private static final byte REQUEST_TYPE_LIST = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_refreshlist);
        ButterKnife.inject(this);
        setupToolbar();
        initAdapter();
        // setupRefresh runs after initAdapter because the refresh handler reads adapter.isLoading.
        setupRefresh();
    }

    private void initAdapter() {
        adapter = new FinancialAdapter<FinanceProduct>(this);
        mListView.setAdapter(adapter);
    }

    private void setupRefresh() {
        MaterialHeader ptrHeader = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        ptrHeader.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and sizes to
        // its content.
        ptrHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        ptrHeader.setPadding(0, DipPxUtil.dip2px(this, 15), 0, DipPxUtil.dip2px(this, 10));
        // The header is given the frame and also registered as its UI handler, so it follows the
        // frame's refresh states.
        ptrHeader.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setLoadingMinTime(200);
        mPtrFrameLayout.setDurationToCloseHeader(600);
        mPtrFrameLayout.setHeaderView(ptrHeader);
        mPtrFrameLayout.addPtrUIHandler(ptrHeader);
        // loadProducts is called directly here. onRefreshBegin skips loading during an auto
        // refresh, so this first list request is sent once.
        mPtrFrameLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
                loadProducts();
            }
        }, 100);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // No new pull starts while the adapter reports a load in progress. Otherwise the
                // default check allows a pull only when the content is scrolled to its top.
                if (adapter.isLoading)
                    return false;
                else
                    return PtrDefaultHandler.checkContentCanBePulledDown(mPtrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A user pull is not an auto refresh, so the load for it is triggered here.
                if (!mPtrFrameLayout.isAutoRefresh())
                    loadProducts();
            }
        });
    }

    final void loadProducts() {
        // Params are null, so the request carries no query values. The application context is
        // passed rather than the activity.
        AppHttp.requestWithContext(UsxApplication.context, REQUEST_TYPE_LIST, responseHandler, null, "http://backend.example/i/financeProduct.json");
    }

    @Override
    public <T>void notifyFailure(final int requestType,int statusCode, T data) {
        // refreshComplete runs before the switch, so the header closes for every request type and
        // status.
        mPtrFrameLayout.refreshComplete();
        switch (requestType) {
            case REQUEST_TYPE_LIST:
            {
                switch (statusCode) {
                    case -1:
                        // A status of -1 shows a StatusCodeHelp message and 401 calls
                        // onUnauthorized. Any other status shows data cast to String.
                        showMessage(StatusCodeHelp.getErrorMessage(2, statusCode));
                        break;
                    case 401:
                        onUnauthorized();
                        break;
                    default:
                        showMessage((String) data);
                        break;
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void notifySuccess(final int requestType,int statusCode, T data) {
        mPtrFrameLayout.refreshComplete();
        switch (requestType) {
            case REQUEST_TYPE_LIST:
            {
                JSONObject object = JSONParse.parseJsonObject((String) data);
                // An unparseable body shows a parse-error message and leaves the adapter's current
                // items in place.
                if (null == object) {
                    showMessage("数据解析异常");
                    break;
                }
                // Items come from the list key of the top-level object.
                List<FinanceProduct> productList = JSONParse.parseArray(object.getString("list"), FinanceProduct.class);
                adapter.setItems(productList);
                // With fewer than one item, as with an empty list, the error view is shown. Any
                // item hides it.
                if (adapter.getItemCount() < 1)
                    error_view.setVisibility(View.VISIBLE);
                else
                    error_view.setVisibility(View.GONE);
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        // The title is fixed here rather than read from the intent. The navigation icon acts as
        // back.
        mToolbar.setTitle("理财");
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(this.getResources().getColor(R.color.color_topbar));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
