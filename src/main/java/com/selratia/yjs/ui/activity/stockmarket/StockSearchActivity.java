/*
 * Searches listed items by keyword and shows the matches in a list whose rows open the detail
 * screen. Each edit that leaves text in the field, and the send or done key, calls searchStocks
 * for page 1; the delete control clears the list and hides the keyboard. searchStocks shows a
 * loading state, requests the page, maps each entry of a non-empty response list into a Quotation
 * and replaces the adapter data. Each row passes its name, code and category to
 * StockMarketDetailActivity as the NAME, CODE and TYPE extras.
 */
package com.selratia.yjs.ui.activity.stockmarket;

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
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.SystemHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Quotation;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETStockSearch;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.adapter.TelevisionAdapter;
import com.selratia.yjs.ui.view.EditTextWithDel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股市 - 搜索
 */
public class StockSearchActivity extends BaseTopBarDelayActivity {

    private EditTextWithDel searchEdit;
    /**
     * Shared by the text listeners and the search callback; it is set in initRecyclerView before
     * any listener is attached.
     */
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

        // Runs before the listeners below are registered, so the adapter already exists when any
        // of them fires.
        initRecyclerView(view);

        searchEdit.setTextDeleteListener(new EditTextWithDel.TextDeleteListener() {
            @Override
            public void onDelete() {
                SystemHelper.hideSoftInput(StockSearchActivity.this);
                if (adapter != null) {
                    // Passing null empties the rows, since the adapter treats null data as an
                    // empty list.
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
            public void afterTextChanged(Editable s) {
                // Every edit that leaves text sends a request, so typing a word sends one request
                // per keystroke and each reply replaces the rows as it arrives. An edit that
                // empties the field sends nothing and clears the rows.
                String key = searchEdit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                  if (adapter != null) {
                        adapter.setNewData((List) null);
                    }
                } else {
                    searchStocks(1, key);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send and done hide the keyboard and search unless the text is blank once
                // trimmed; the untrimmed text is what gets sent. Returning true consumes every
                // editor action, including ones not handled here.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        SystemHelper.hideSoftInput(StockSearchActivity.this);
                        if (!searchEdit.getText().toString().trim().isEmpty()) {
                            searchStocks(1, searchEdit.getText().toString());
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
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);// 布局管理器。 
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(this);
        decoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        decoration.setDividerSize(1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new TelevisionAdapter(StockSearchActivity.this, null);
        // This is the adapter attached to the list; each row binds one Quotation to
        // stock_market_list_item.
        adapter = new BaseQuickAdapter<Quotation, BaseViewHolder>(R.layout.stock_market_list_item, null) {

            // The price keeps one decimal (12.36 shows as 12.4) and the rate keeps two (2.456
            // shows as 2.46).
            private DecimalFormat oneDecimalFormat = new DecimalFormat("0.#");
            private DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");

            @Override
            protected void convert(BaseViewHolder helper, final Quotation s) {
                helper.setText(R.id.stock_market_name,s.name);
                helper.setText(R.id.stock_market_code,s.code);
                helper.setText(R.id.stock_market_money,oneDecimalFormat.format(s.nowPrice) + "星币");
                // Negative rates get the green background. Zero and positive rates get a plus sign
                // and the red background.
                if (s.rate < 0) {
                    helper.setText(R.id.stock_market_rose,twoDecimalFormat.format(s.rate) + "%");
                    helper.setBackgroundRes(R.id.stock_market_rose,R.drawable.green_bg_shap);
                } else {
                    helper.setText(R.id.stock_market_rose,"+" + twoDecimalFormat.format(s.rate) + "%");
                    helper.setBackgroundRes(R.id.stock_market_rose,R.drawable.red_bg_shap);
                }
                // The listener is set on every bind, so a recycled row always opens the quotation
                // it currently shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), StockMarketDetailActivity.class);
                        intent.putExtra("NAME", s.name);
                        intent.putExtra("CODE", s.code);
                        intent.putExtra("TYPE", s.category);
                        StockSearchActivity.this.startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void searchStocks(int pageNo, String keyword) {
        showLoading(this);
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo+"");
        params.put("keyword",keyword);
        // Results are requested by page and keyword; every call in this class asks for page 1
        // only.
        OkHTTP.get(params, new JSGETStockSearch(this,this,this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject json) {
                        JSONArray jsonArray = json.optJSONArray("list");
                        // A missing or empty list clears the previous rows.
                        if (null != jsonArray && jsonArray.length()!=0) {
                            List<Quotation> quotations = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                Quotation quotation = new Quotation();
                                quotation.category = object.optString("category");
                                quotation.code = object.optString("code");
                                quotation.name = object.optString("name");
                                quotation.openPrice = object.optDouble("openPrice");
                                // The row price is read from the price key into nowPrice; a
                                // missing number becomes NaN.
                                quotation.nowPrice = object.optDouble("price");
                                // 涨跌幅
                                quotation.rate = object.optDouble("rate");
                                quotations.add(quotation);

                            }
                            adapter.setNewData(quotations);
                        } else {
                            adapter.setNewData((List) null);
                        }
                    }
                }));
    }
}
