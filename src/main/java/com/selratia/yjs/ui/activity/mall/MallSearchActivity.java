/*
 * Searches mall products by name and shows the results in a paged RecyclerView. Each non-empty
 * text change, and the send or done editor action, resets paging to 1 and calls loadProducts.
 * loadProducts cancels this activity's pending requests before sending a new one. Clearing the
 * text empties the list without a request. Each parsed response sets pageNo and pageCount, so
 * scrolling to the end asks for the page after the last one received. Tapping a row opens
 * MallDetailActivity with that product's id.
 */
package com.selratia.yjs.ui.activity.mall;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Product;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMallList;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.view.EditTextWithDel;
import com.selratia.yjs.utils.StringHelper;

import java.util.List;

import org.json.JSONObject;

public class MallSearchActivity extends BaseTopBarDelayActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private EditTextWithDel searchEdit;
    private BaseQuickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle2("搜索");
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_search, null);
        searchEdit = (EditTextWithDel) view.findViewById(R.id.search_edt);

        initRecyclerView(view);

        searchEdit.setTextDeleteListener(new EditTextWithDel.TextDeleteListener() {
            @Override
            public void onDelete() {
                // Tapping the field's delete control hides the keyboard and drops all rows without
                // querying.
                SystemHelper.hideSoftInput(MallSearchActivity.this);
                if (adapter != null) {
                    adapter.setNewData(null);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke that leaves text starts a fresh page-1 query. Because
                // loadProducts cancels the previous request first, only the response for the
                // latest text is meant to fill the list.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    if (adapter != null) {
                        adapter.setNewData(null);
                    }
                } else {
                    pageNo = 1;
                    loadProducts(pageNo, searchEdit.getText().toString());
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only send and done are acted on, yet returning true consumes every editor
                // action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        //hide soft input;
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                        //if edit is not empty, then search.
                        if (!searchEdit.getText().toString().trim().isEmpty()) {
                            pageNo = 1;
                            loadProducts(pageNo, searchEdit.getText().toString());
                        }
                        break;
                }
                return true;
            }
        });
        return view;
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration dividerItemDecoration = new DividerGridItemDecoration(this);
        dividerItemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        // Rows get a light grey divider of size 1 between them.
        dividerItemDecoration.setDividerSize(1);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; loadProducts fills it through setNewData or addData.
        adapter = new BaseQuickAdapter<Product, BaseViewHolder>(R.layout.mall_listview_adapter_item, null) {

            @Override
            protected void convert(BaseViewHolder helper, final Product product) {
                ImageViewUtils.loadImage(MallSearchActivity.this, (ImageView) helper.getView(R.id.mall_item_image), product.pic);
                helper.setText(R.id.mall_title, product.name);
                helper.setText(R.id.mall_money, StringHelper.formatStringWithUnit(product.price + "") + "星币");
                helper.setText(R.id.mall_surplus, "剩余" + product.campNum + "份");
                // The exchange button in the shared row layout is hidden in search results.
                helper.setVisible(R.id.exchange_button, false);

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), MallDetailActivity.class);
                        // Only the id is passed; MallDetailActivity requests the full product
                        // again with it.
                        intent.putExtra("id", product.id);
                        startActivity(intent);
                    }
                });
            }


        };
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * pageNo is the last page number reported by the server and is reset to 1 whenever a new
     * search starts. pageCount is the total page count from the same response.
     */
    private int pageNo = 1;
    private int pageCount;

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one received, using the trimmed text.
        loadProducts(pageNo + 1, searchEdit.getText().toString().trim());
    }

    /**
     * The pageNo parameter shadows the field; the field changes only when a response is parsed,
     * not when the request is sent.
     */
    private void loadProducts(int pageNo, String condition) {
        // Cancelling first stops an older, slower response from overwriting results for newer
        // text.
        cancelRequests(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNo", pageNo + "");
        httpParams.put("name", condition);
        OkHTTP.get(httpParams, new JSGETMallList(this, this, this,
                NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject obj) {
                MallSearchActivity.this.pageNo = obj.optInt("pageNo");
                pageCount = obj.optInt("pageCount");
                // productList arrives as a JSON array string inside the response object and is
                // turned into Product objects with Gson.
                List<Product> productList = new Gson().fromJson(obj.optString("productList"), new TypeToken<List<Product>>() {
                }.getType());
                // Page 1 replaces the list; any later page is appended.
                if (MallSearchActivity.this.pageNo == 1)
                    adapter.setNewData(productList);
                else
                    adapter.addData(productList);
                // Example: pageNo 3 with pageCount 3 ends paging and turns load-more off. Page 2
                // of 3 only marks this load complete, so scrolling can ask for page 3. A missing
                // pageCount reads as 0, which also ends paging.
                if (MallSearchActivity.this.pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }));
    }

}
