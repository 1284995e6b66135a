/*
 * Shows the signed-in user's trade records as a paged list with pull-to-refresh and load-more.
 * createContentView builds the swipe layout and the RecyclerView with its adapter. loadData posts
 * the current pageNo with the user token and passes the parsed records to the adapter.
 * onLoadMoreRequested posts the next page number and passes its records on through a different
 * adapter call. Both requests read pageNo and pageCount back from the server, and these two fields
 * decide which adapter call follows each response. Pull-to-refresh is disabled while a further
 * page is loading.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.TransRecord;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTTransRecord;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户交易记录
 */
public class UserTransactionActivity extends BaseTopBarNetActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The page to request next, counted from 1. It is reset to 1 on refresh and replaced by the
     * server's pageNo after each parsed response.
     */
    private int pageNo = 1;
    /**
     * Total pages reported by the server. It stays 0 until a response is parsed, and optInt also
     * yields 0 when the key is absent.
     */
    private int pageCount;
    private BaseQuickAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void loadData() {
        // pageNo goes as a string form parameter and the token goes as a header; the activity is
        // passed three times to JSPOSTTransRecord.
        OkHTTP.post(new HttpParams("pageNo", "" + pageNo), new HttpHeaders("token", UserManager.getToken()),
                new JSPOSTTransRecord(this, this, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject object) {
                        // The server's numbers replace the local ones, so later comparisons use
                        // what the response reports rather than what was requested.
                        pageNo = object.optInt("pageNo");
                        pageCount = object.optInt("pageCount");
                        showContentView();
                        List<TransRecord> transRecords = new Gson().fromJson(object.optString("transRecord"),
                                new TypeToken<List<TransRecord>>(){}.getType());
                        adapter.setNewData(transRecords);
                        // With pageNo 1 and pageCount 1 this branch runs right after the first
                        // page is handed over; it also runs when pageCount is 0.
                        if (pageNo >= pageCount) adapter.setEnableLoadMore(false);
                    }
                }) {
            @Override
            public void onAfter(boolean success, JSONObject object, Call call, Response response, Exception error) {
                // super runs first. Then the spinner is stopped if it is showing, and the adapter
                // call is chosen from the latest numbers. For example, pageNo 2 of 5 leads to
                // setEnableLoadMore(true), and pageNo 5 of 5 leads to loadMoreEnd().
                super.onAfter(success, object, call, response, error);
                // The null checks let this run even if the views have not been created yet.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                if (adapter != null) {
                    if (pageNo >= pageCount) adapter.loadMoreEnd();
                    else adapter.setEnableLoadMore(true);
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.common_refresh_recycleview, null);
        initSwipeRefresh(view);
        initRecyclerView(view);
        return view;
    }

    private void initSwipeRefresh(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNo goes back to 1, so loadData asks for the first page again and its result
                // goes through adapter.a.
                adapter.setEnableLoadMore(false);
                pageNo = 1;
                loadData();
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with a null list, so rows come only from server responses.
        adapter = new BaseQuickAdapter<TransRecord, BaseViewHolder>(R.layout.item_transaction_record, null) {
            @Override
            protected void convert(BaseViewHolder helper, TransRecord item) {
                ImageViewUtils.loadImage(UserTransactionActivity.this, (ImageView) helper.getView(R.id.transaction_movie_pic), ImgUrlCode.getThumbUrl(item.code));
                helper.setText(R.id.transaction_movie_name, item.name);
                // "%1$1s" only sets a minimum width of 1, so code 600 becomes "(600)".
                helper.setText(R.id.transaction_movie_number, String.format(Locale.getDefault(), "(%1$1s)", item.code));
                helper.setText(R.id.transaction_count, "" + item.quantity);
                helper.setText(R.id.transaction_price, "" + item.price);
                helper.setText(R.id.transaction_money, "" + item.money);
                helper.setText(R.id.action, item.action);
                helper.setText(R.id.transaction_date, TimeUtil.formatDate(item.time));
                // Only "卖出" gets yellow; "买入" and every other action get colorPrimary.
                if (item.action.equals("买入")) helper.setBackgroundRes(R.id.action, R.color.colorPrimary);
                else if (item.action.equals("卖出")) helper.setBackgroundRes(R.id.action, R.color.yellow);
                else helper.setBackgroundRes(R.id.action, R.color.colorPrimary);
            }
        };
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        // The activity is the load-more listener, so the adapter's requests arrive in
        // onLoadMoreRequested below.
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_business_record);
    }

    @Override
    public void onLoadMoreRequested() {
        // Turned off so a refresh cannot reset pageNo while this request is pending. It is turned
        // back on in the five-argument a override.
        swipeRefreshLayout.setEnabled(false);
        // Incremented before posting, so after page 2 the request carries pageNo 3.
        pageNo++;
        OkHTTP.post(new HttpParams("pageNo", "" + pageNo), new HttpHeaders("token", UserManager.getToken()),
                new JSPOSTTransRecord(this, this, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject object) {
                        pageNo = object.optInt("pageNo");
                        pageCount = object.optInt("pageCount");
                        List<TransRecord> transRecords = new Gson().fromJson(object.optString("transRecord"),
                                new TypeToken<List<TransRecord>>(){}.getType());
                        adapter.addData(transRecords);
                        adapter.loadMoreComplete();
                    }
                }) {
            @Override
            public void onError(boolean success, Call call, Response response, Exception error) {
                super.onError(success, call, response, error);
                // This overload decrements pageNo, undoing the increment so a later load-more asks
                // for the same page again.
                adapter.loadMoreFail();
                pageNo--;
            }

            @Override
            public void onAfter(boolean success, JSONObject object, Call call, Response response, Exception error) {
                super.onAfter(success, object, call, response, error);
                // As in loadData, loadMoreEnd() is chosen once pageNo has reached pageCount, and
                // setEnableLoadMore(true) otherwise.
                swipeRefreshLayout.setEnabled(true);
                if (pageNo >= pageCount) adapter.loadMoreEnd();
                else adapter.setEnableLoadMore(true);
            }
        });
    }
}
