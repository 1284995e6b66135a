/*
 * Shows stock categories in a three-column grid, fetched with a JSGETProdStockClassify GET
 * request, and opens StockMarketActivity for a tapped category. loadData makes the first request
 * with NETERROR_NORMAL and switches to the content view once the result is parsed. Pull-to-refresh
 * repeats the same request with NETERROR_NONE and stops the spinner in onAfter. Both paths replace
 * the data of one shared adapter through setNewData. That adapter is created in createContentView.
 */
package com.selratia.yjs.ui.activity.stockmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.StockCategory;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETProdStockClassify;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CategoryStockActivity extends BaseTopBarNetActivity {


    @Override
    protected void loadData() {
        // The initial load differs from a refresh in two ways: it passes NETERROR_NORMAL, and it
        // calls showContentView before filling the grid.
        OkHTTP.get(null, new JSGETProdStockClassify(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<StockCategory>>() {
            @Override
            public void onParsed(List<StockCategory> stockCategorys) {
                showContentView();
                // The adapter is only assigned in initRecyclerView, so this callback depends on
                // createContentView having already run.
                adapter.setNewData(stockCategorys);
            }
        }));
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.common_refresh_recycleview, null);
        initRefreshLayout(view);
        initRecyclerView(view);
        return view;
    }


    private SwipeRefreshLayout refreshLayout;

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes the same request as loadData, but with NETERROR_NONE and without calling
                // showContentView.
                OkHTTP.get(null, new JSGETProdStockClassify(CategoryStockActivity.this, CategoryStockActivity.this, CategoryStockActivity.this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<List<StockCategory>>() {
                    @Override
                    public void onParsed(List<StockCategory> stockCategorys) {
                        adapter.setNewData(stockCategorys);
                    }
                }) {
                    @Override
                    public void onAfter(boolean isNetOK, JSONObject jsonObject, Call call, Response response, Exception e) {
                        // The spinner is cleared in onAfter, which receives isNetOK and any
                        // exception, rather than in onParsed. This ties it to the end of the
                        // request instead of to a successful parse.
                        super.onAfter(isNetOK, jsonObject, call, response, e);
                        refreshLayout.setRefreshing(false);
                    }
                });

            }
        });
    }

    private BaseQuickAdapter adapter;

    /**
     * Colour resource ids, indexed by grid position. While the array is empty, neither branch in
     * convert sets a background.
     */
    private static final int[] colors = new int[]{};

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Three columns. The extra layout space of 50 makes the manager lay out rows beyond the
        // visible area.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 50;
            }
        };

        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data. The list arrives later through setNewData.
        adapter = new BaseQuickAdapter<StockCategory, BaseViewHolder>(R.layout.item_grid_stock, null) {
            @Override
            protected void convert(BaseViewHolder helper, final StockCategory category) {
                helper.setText(R.id.category, category.name);
                // The + "" turns each count into a string, so the number itself is shown rather
                // than being taken as a resource id.
                helper.setText(R.id.count_up, category.increCount + "");
                helper.setText(R.id.count_down, category.decreCount + "");
                // Positions inside the array get their own colour. Later positions get a random
                // colour on every bind, so a recycled row can change colour.
                if (helper.getLayoutPosition() < colors.length) {
                    helper.setBackgroundColor(R.id.category, getResources().getColor(colors[helper.getLayoutPosition()]));
                } else if (colors.length > 0) {
                    Random random = new Random();
                    helper.setBackgroundColor(R.id.category, getResources().getColor(colors[random.nextInt(colors.length)]));
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CategoryStockActivity.this, StockMarketActivity.class);
                        // StockMarketActivity reads this name back from its CATEGORY extra.
                        intent.putExtra("CATEGORY", category.name);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.stock_category);
    }
}
