/*
 * Shows one category's products as a paged list with pull-to-refresh and load-more, and lets the
 * user buy or trade an item through a dialog. Every list request posts pageNo, category and
 * status, and each successful response overwrites pageNo and pageCount with the server's values.
 * Comparing the two afterwards decides whether load-more stays on. Status filter changes arrive as
 * EventBus string events and reload from page 1. All request callbacks use adapter and
 * refreshLayout, which are only set once createContentView has run.
 */
package com.selratia.yjs.ui.fragment.television;

import android.content.DialogInterface;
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
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Television;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTProdList;
import com.selratia.yjs.okhttp.callback.JSPOSTStockTrade;
import com.selratia.yjs.okhttp.callback.JSPOSTTradeApply;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.adapter.TelevisionAdapter;
import com.selratia.yjs.ui.dialog.MovieBuyDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TelevisionListCellFragment extends BaseNetViewFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set from the "category" argument in onCreate and sent unchanged with every list request.
     */
    public String category;

    private SwipeRefreshLayout refreshLayout;
    private TelevisionAdapter adapter;

    /**
     * Page number to request next; reset to 1 by refresh and status reload, incremented by
     * load-more, then replaced by the server's pageNo on success.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last successful response; it stays 0 until one arrives, so 1 >= 0 would
     * end load-more.
     */
    private int pageCount;
    /**
     * Status filter sent with every list request; empty means no filter and is restored by the ALL
     * event.
     */
    private String status = "";

    /**
     * Passing category through the arguments bundle rather than a constructor lets the framework
     * restore it when it recreates the fragment.
     */
    public static TelevisionListCellFragment newInstance(String category) {
        TelevisionListCellFragment fragment = new TelevisionListCellFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set when the fragment was built by newInstance.
        this.category = getArguments().getString("category");
        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Initial load: shows the content view and replaces the list with the response. It only calls
     * loadMoreEnd when the last page is reached and never re-enables load-more itself.
     */
    @Override
    protected void loadData() {
        HttpParams params = new HttpParams();
        params.put("pageNo", "" + pageNo);
        params.put("category", category);
        params.put("status", status);
        OkHTTP.post(params, new JSPOSTProdList(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject json) {
                showContentView();
                // optInt yields 0 for a missing key; then 0 >= 0 ends load-more.
                pageNo = json.optInt("pageNo");
                pageCount = json.optInt("pageCount");
                List<Television> list = new Gson().fromJson(json.optString("list"), new TypeToken<List<Television>>() {
                }.getType());
                adapter.setNewData(list);
                //没有更多数据
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                }
            }
        }));
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_refresh_recycleview, container, false);
        initRefresh(view);
        initRecyclerView(view);
        return view;
    }

    private void initRefresh(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        // Load-more is switched off before resetting pageNo to 1 so a scroll to the bottom cannot
        // request a page while the refresh is in flight. This path passes NETERROR_TOAST, unlike
        // the initial load's NETERROR_NORMAL.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.setEnableLoadMore(false);
                pageNo = 1;
                HttpParams params = new HttpParams();
                params.put("pageNo", pageNo + "");
                params.put("category", category);
                params.put("status", status);
                OkHTTP.post(params, new JSPOSTProdList(getContext(), TelevisionListCellFragment.this, TelevisionListCellFragment.this, NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject json) {
                        pageNo = json.optInt("pageNo");
                        pageCount = json.optInt("pageCount");
                        List<Television> list = new Gson().fromJson(json.optString("list"), new TypeToken<List<Television>>() {
                        }.getType());
                        // setNewData replaces the list, because the response is page 1.
                        adapter.setNewData(list);
                    }
                }) {
                    @Override
                    public void onAfter(boolean isFromCache, JSONObject result, Call call, Response response, Exception e) {
                        super.onAfter(isFromCache, result, call, response, e);
                        refreshLayout.setRefreshing(false);
                        //没有更多数据 启用loadmore
                        if (pageNo >= pageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                });
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(getContext());
        decoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        decoration.setDividerSize(1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data and is filled by the first list response.
        adapter = new TelevisionAdapter(getContext(), null);
        adapter.setBuyButtonCallBack(new TelevisionAdapter.BuyButtonCallBack() {
            @Override
            public void onBuyClick(View view, Television item) {
                // The list's buy button always opens the dialog as a buy (isBuy true), with the
                // price turned into text.
                showBuyDialog(view, true, item.code, "" + item.price, item.status, item.name);
            }
        });

        adapter.setLoadMoreView(new SimpleLoadMoreView());
        // The adapter calls onLoadMoreRequested when the user scrolls to the end while load-more
        // is enabled.
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * EventBus delivers every posted String here. Four known values set the status filter and
     * reload, with ALL clearing it to empty; any other string is ignored.
     */
    public void onEvent(String iftmEvent) {
        if ("com.selratia.yjs.status.TRD".equals(iftmEvent)) {
            status = "TRD";
            reloadByStatus(status);
        } else if ("com.selratia.yjs.status.IPO".equals(iftmEvent)) {
            status = "IPO";
            reloadByStatus(status);
        } else if ("com.selratia.yjs.status.WRAP".equals(iftmEvent)) {
            status = "WRAP";
            reloadByStatus(status);
        } else if ("com.selratia.yjs.status.ALL".equals(iftmEvent)) {
            status = "";
            reloadByStatus(status);
        }
    }

    /**
     * The parameter carries the same value just stored in the status field. This is the same flow
     * as a pull refresh, but the spinner is turned on in code and the content view is shown on
     * success.
     */
    private void reloadByStatus(String status) {
        refreshLayout.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        pageNo = 1;
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo + "");
        params.put("category", category);
        params.put("status", status);
        OkHTTP.post(params, new JSPOSTProdList(getContext(), TelevisionListCellFragment.this, TelevisionListCellFragment.this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject json) {
                showContentView();
                pageNo = json.optInt("pageNo");
                pageCount = json.optInt("pageCount");
                List<Television> list = new Gson().fromJson(json.optString("list"), new TypeToken<List<Television>>() {
                }.getType());
                adapter.setNewData(list);
            }
        }) {
            @Override
            public void onAfter(boolean isFromCache, JSONObject result, Call call, Response response, Exception e) {
                super.onAfter(isFromCache, result, call, response, e);
                // Load-more is disabled at the start, so it is re-enabled here only while pages
                // remain.
                refreshLayout.setRefreshing(false);
                //没有更多数据 启用loadmore
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }

    /**
     * Subscription path for IPO items: posts the entered count and product code with the user's
     * token header and shows the returned text as a toast.
     */
    private void submitBuy(String num, String productCode) {
        HttpParams params = new HttpParams();
        params.put("num", num);
        params.put("code", productCode);
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTTradeApply(getContext(), null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String data) {
                ToastHelp.showToast(getContext(), data);
            }
        }));
    }

    /**
     * Posts a trade order with the token header. isPrice picks a LIMIT order with the given price
     * or a MARKET order, and the result text is shown as a toast.
     */
    private void submitOrder(boolean isBuy, String quantity, String unitPrice, String code, boolean isPrice) {
        HttpParams params = new HttpParams();
        params.put("quntity", quantity);
        params.put("price", unitPrice);
        params.put("code", code);
        if (isPrice) {
            //指定价
            params.put("type", "LIMIT");
        } else {
            //市价
            params.put("type", "MARKET");
        }
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTStockTrade(isBuy, getContext(), null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String data) {
                ToastHelp.showToast(getContext(), data);
            }
        }));
    }

    @Override
    public void onDestroy() {
        //注销事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showBuyDialog(final View view, boolean isBuy, String productCode, String unitPrice, String productStatus, String productName) {
        // The clicked button is disabled until the dialog is showing, so a quick second tap cannot
        // open a second dialog.
        view.setClickable(false);
        final MovieBuyDialog.Builder builder = new MovieBuyDialog.Builder(getActivity());
        // isBuy is stored in the builder's cancelable flag and read back as the buy flag when the
        // order is submitted.
        builder.setCancelable(isBuy);
        builder.setExtra(productCode);
        builder.setPrice(unitPrice);
        builder.setType(productStatus);
        builder.setTitle(productName);
        final MovieBuyDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                view.setClickable(true);
            }
        });
        dialog.show();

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
                // IPO items go to submitBuy with the entered count. Every other status goes to
                // submitOrder with the entered price as a LIMIT order.
                if ("IPO".equals(builder.getType())) {
                    submitBuy(builder.getCountInput(), builder.getExtra());
                } else {
                    submitOrder(builder.isCancelable(), builder.getCountInput(), builder.getPriceInput(), builder.getExtra(), true);
                }
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        pageNo++;
        refreshLayout.setEnabled(false);
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo + "");
        params.put("category", category);
        params.put("status", status);
        OkHTTP.post(params, new JSPOSTProdList(getContext(), TelevisionListCellFragment.this, TelevisionListCellFragment.this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject json) {
                pageNo = json.optInt("pageNo");
                pageCount = json.optInt("pageCount");
                List<Television> list = new Gson().fromJson(json.optString("list"), new TypeToken<List<Television>>() {
                }.getType());
                // Appends to the list instead of replacing it, since this is a later page.
                adapter.addData(list);
                adapter.loadMoreComplete();
            }
        }) {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                // Undoes the increment so a retry asks for the same page: with pageNo 2, page 3 is
                // requested, fails, and pageNo returns to 2.
                pageNo--;
                adapter.loadMoreFail();
            }

            @Override
            public void onAfter(boolean isFromCache, JSONObject result, Call call, Response response, Exception e) {
                super.onAfter(isFromCache, result, call, response, e);
                // Refresh is re-enabled whether the page loaded or failed, and the same
                // pageNo/pageCount check decides whether load-more continues.
                refreshLayout.setEnabled(true);
                //没有更多数据
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }


}
