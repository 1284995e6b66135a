/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more, and
 * every request sends the user's token as a header. loadData fetches the page held in pageNo and
 * passes it to the adapter's setNewData(list), while onLoadMoreRequested fetches the next page and
 * passes it to addData(list). Both store the pageNo and pageCount the server returns and call the
 * adapter's loadMoreEnd() once the last page is reached. Tapping an unread message marks it
 * locally and on the server, the menu sends a mark request with an empty id, and any successful
 * mark reloads from page 1.
 */
package com.selratia.yjs.ui.activity.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DividerGridItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Message;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMessage;
import com.selratia.yjs.okhttp.callback.JSPOSTReadMessage;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.TimeUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 消息中心页面
 */
public class MessageCenterActivity extends BaseTopBarNetActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Built in initRecyclerView. The callbacks in loadData check it for null because it only
     * exists after createContentView.
     */
    private BaseQuickAdapter adapter;
    /**
     * 1-based page number of the last request. The server's reply overwrites it, and load-more
     * raises it before sending and lowers it again on error.
     */
    private int pageNo = 1;
    /**
     * Total page count from the last reply, compared with pageNo to detect the last page.
     */
    private int pageCount;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void loadData() {
        OkHTTP.get(new HttpParams("pageNo", pageNo + ""), new HttpHeaders("token", UserManager.getToken()), new JSGETMessage(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                // optInt yields 0 for a missing key, so a reply without pageCount makes pageNo >=
                // pageCount true.
                pageCount = jsonObject.optInt("pageCount");
                pageNo = jsonObject.optInt("pageNo");
                String msgList = jsonObject.optString("msgList");
                List<Message> list = new Gson().fromJson(
                        msgList,
                        new TypeToken<List<Message>>() {
                        }.getType());
                showContentView();
                adapter.setNewData(list);
                // Page 3 with pageCount 3 gives 3 >= 3, so loadMoreEnd() is called; page 2 of 3 skips it.
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                }
            }
        }) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (adapter != null) {
                    // setEnableLoadMore(false) before the request is paired with
                    // setEnableLoadMore(true) in onError.
                    adapter.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception exception) {
                super.onError(isFromCache, call, response, exception);
                if (adapter != null) {
                    adapter.setEnableLoadMore(true);
                }
            }

            @Override
            public void onAfter(boolean isFromCache, JSONObject m, Call call, Response response, Exception exception) {
                super.onAfter(isFromCache, m, call, response, exception);
                // Ends the pull-to-refresh spinner, whether a swipe or markMessagesRead started
                // it.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        View contentView = getLayoutInflater().inflate(R.layout.common_refresh_recycleview, null);
        initRefreshLayout(contentView);
        initRecyclerView(contentView);
        return contentView;
    }

    private void initRefreshLayout(View contentView) {
        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page. loadData sends whatever pageNo holds, so
                // pageNo must be reset first.
                pageNo = 1;
                loadData();
            }
        });
    }

    private void initRecyclerView(View contentView) {

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 纵向排列
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //setupItemDecoration
        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(this);
        // Rows are separated by a #EDEDED divider of size 1.
        ColorDrawable dividerDrawable = new ColorDrawable(Color.parseColor("#EDEDED"));
        itemDecoration.setDivider(dividerDrawable);
        itemDecoration.setDividerSize(1);
        recyclerView.addItemDecoration(itemDecoration);
        //setupRecyclerView
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.message_center_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, final Message message) {
                helper.setText(R.id.message_center_title, message.title);
                helper.setText(R.id.message_center_date, TimeUtil.formatDate(message.sendTime));
                helper.setText(R.id.message_center_context, message.content);
                // Status "1" is what the click handler writes after marking, so it is treated as
                // read: message_read_img gets false for it and true for any other status.
                if (message.status.equals("1")) {
                    helper.setVisible(R.id.message_read_img, false);
                } else {
                    helper.setVisible(R.id.message_read_img, true);
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only unread messages trigger a request. The status is set to "1" and the
                        // list is redrawn right away, before the server answers, so a repeat tap
                        // does nothing.
                        if (!message.status.equals("1")) {
                            message.status = "1";
                            MessageCenterActivity.this.adapter.notifyDataSetChanged();
                            markMessagesRead(message.id);
                        }
                    }
                });
            }
        };
        // The activity itself is the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_news_center);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mark request is sent and the base handling runs only when resolveContentView(true)
        // returns non-null. Otherwise the event is consumed by returning true.
        if (resolveContentView(true) != null) {
            markMessagesRead("");
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * ids carries one message id from a row tap, or an empty value from the menu. On success the
     * spinner shows and the list reloads from page 1, so it reflects the server's state.
     */
    private void markMessagesRead(String id) {
        OkHTTP.post(new HttpParams("ids", id), new HttpHeaders("token", UserManager.getToken()), new JSPOSTReadMessage(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                //刷新整个页面
                refreshLayout.setRefreshing(true);
                pageNo = 1;
                loadData();
            }
        }));
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNo is raised before sending so the request asks for the next page. onError lowers
        // it, so a retry asks for the same page again.
        pageNo++;
        // Pull-to-refresh is disabled while a page loads, so a refresh cannot reset pageNo
        // mid-request; onAfter enables it again.
        refreshLayout.setEnabled(false);
        OkHTTP.get(new HttpParams("pageNo", pageNo + ""), new HttpHeaders("token", UserManager.getToken()), new JSGETMessage(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                pageCount = jsonObject.optInt("pageCount");
                pageNo = jsonObject.optInt("pageNo");
                String msgList = jsonObject.optString("msgList");
                List<Message> list = new Gson().fromJson(
                        msgList,
                        new TypeToken<List<Message>>() {
                        }.getType());
                // This page goes to addData(list), whereas loadData passes its page to setNewData(list).
                adapter.addData(list);
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }) {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception exception) {
                super.onError(isFromCache, call, response, exception);
                adapter.loadMoreFail();
                pageNo--;
            }

            @Override
            public void onAfter(boolean isFromCache, JSONObject m, Call call, Response response, Exception exception) {
                super.onAfter(isFromCache, m, call, response, exception);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
            }
        });
    }
}
