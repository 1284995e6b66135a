/*
 * Searches television items by keyword and lists the results in pages. Typing text, or pressing
 * Send or Done with non-blank text, starts a search from page 1, and reaching the end of the list
 * asks for the following page through onLoadMoreRequested. search posts the page number and
 * keyword, stores the server's pageNo and pageCount, and passes the parsed list to
 * TelevisionAdapter, treating page 1 differently from later pages. Clearing the field with the
 * delete control hides the keyboard and passes a null list to the adapter.
 */
package com.selratia.yjs.ui.activity.television;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.SystemHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Television;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTProdList;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.adapter.TelevisionAdapter;
import com.selratia.yjs.ui.view.EditTextWithDel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TelevisitonSearchActivity extends BaseTopBarDelayActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {

    private EditTextWithDel searchEdit;
    /**
     * Changes only through a server response. A load-more request never moves it, so a failed
     * request leaves it pointing at the last page that loaded.
     */
    private int pageNo = 1;
    private TelevisionAdapter adapter;
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("搜索");
    }

    @Override
    protected View createContentView() {
        View contentView = this.getLayoutInflater().inflate(R.layout.activity_search,null);
        searchEdit = (EditTextWithDel)contentView.findViewById(R.id.search_edt);
        initRecyclerView(contentView);

        // The keyboard is hidden before the list is reset, since the field has just been cleared.
        searchEdit.setTextDeleteListener(new EditTextWithDel.TextDeleteListener() {
            @Override
            public void onDelete() {
                SystemHelper.hideSoftInput(TelevisitonSearchActivity.this);
                if (adapter != null) {
                    adapter.setNewData((List) null);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change that leaves text in the field restarts at page 1 with the untrimmed
                // text, so results follow the typing. A change that empties the field starts no
                // search here and clears the list.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    if (adapter != null) {
                        adapter.setNewData((List) null);
                    }
                } else {
                    pageNo = 1;
                    search(pageNo,searchEdit.getText().toString());
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only Send and Done lead to a search, and the keyboard is hidden first. Text that
                // is blank after trimming is then ignored.
                switch (i){
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);
                        if(!searchEdit.getText().toString().trim().isEmpty()){
                            pageNo = 1;
                            search(pageNo,searchEdit.getText().toString());
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every editor action, including the ones that reach the
                // default branch.
                return true;
            }
        });



        return contentView;
    }

    private void initRecyclerView(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(this);
        itemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        itemDecoration.setDividerSize(1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no data. This activity implements RequestLoadMoreListener, and
        // onLoadMoreRequested below is where further pages are requested.
        adapter = new TelevisionAdapter(this,null);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one the server confirmed, with the keyword trimmed. The
        // field itself changes only when a response arrives.
        search(pageNo + 1,searchEdit.getText().toString().trim());
    }

    /**
     * The parameter shadows the field, which is why the callback writes
     * TelevisitonSearchActivity.this.pageNo explicitly.
     */
    private void search(int pageNo, String keyword) {
        showLoading(this);
        HttpParams paramsPost = new HttpParams();
        paramsPost.put("pageNo",pageNo + "");
        paramsPost.put("keyword",keyword);
        OkHTTP.post(paramsPost,new JSPOSTProdList(
                TelevisitonSearchActivity.this,
                TelevisitonSearchActivity.this,
                TelevisitonSearchActivity.this,
                NetErrorType.NETERROR_NONE,
                new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject jsonObject) {
                        showContentView();
                        // optInt gives 0 for a missing key, so a response without pageCount makes
                        // the current page count as the last.
                        TelevisitonSearchActivity.this.pageNo = jsonObject.optInt("pageNo");
                        pageCount = jsonObject.optInt("pageCount");
                        List<Television> data = new Gson().fromJson(jsonObject.optString("list"),
                                new TypeToken<List<Television>>(){}.getType());
                        // Page 1 and later pages go through different adapter calls, keeping a new
                        // search apart from a continuation. For example, a response for page 2 of
                        // 5 takes the second call and leaves the end check below false.
                        if (TelevisitonSearchActivity.this.pageNo == 1) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                            adapter.loadMoreComplete();
                        }
                        if (TelevisitonSearchActivity.this.pageNo >= pageCount) {
                            adapter.loadMoreEnd();
                        }
                    }
                }) {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                // An error reads no pageNo from the server, so the field keeps the last confirmed
                // page and the next load-more request asks for the same page again.
                adapter.loadMoreFail();
            }
        });
    }
}
