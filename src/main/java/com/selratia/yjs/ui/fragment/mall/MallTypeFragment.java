/*
 * Shows a paged product list for one category; the category arrives as the "type" argument. Three
 * request paths share the page and pageCount fields. loadData fetches the current page and
 * replaces the list. A swipe-refresh resets to page 1 and replaces the list. onLoadMoreRequested
 * moves to the next page and appends. Each response overwrites page and pageCount with the
 * server's pageNo and pageCount, and once page >= pageCount load-more is ended. Refresh turns
 * load-more off and load-more turns refresh off while its request is running, so both paths never
 * change page at the same time.
 */
package com.selratia.yjs.ui.fragment.mall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DipPxUtil;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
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
import com.selratia.yjs.ui.activity.mall.MallDetailActivity;
import com.selratia.yjs.ui.dialog.MallBottomDialog;
import com.selratia.yjs.utils.StringHelper;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MallTypeFragment extends BaseNetViewFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read from the arguments in onCreate and sent as the "type" query parameter on every list
     * request.
     */
    public String type;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Total page count from the latest response; it is compared with page to detect the last page.
     */
    private int pageCount;
    /**
     * Starts at 1. Afterwards it holds the server's pageNo, or the page being requested while a
     * load-more is running.
     */
    private int page = 1;

    private BaseQuickAdapter adapter;

    /**
     * Keeping type in the arguments Bundle lets it survive the framework recreating the fragment;
     * MallFragment uses the same string as this fragment's tag.
     */
    public static MallTypeFragment newInstance(String type) {
        MallTypeFragment fragment = new MallTypeFragment();
        Bundle data = new Bundle();
        data.putString("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the empty string when no "type" argument is present.
        type = getArguments().getString(("type"), "");
    }

    @Override
    protected void loadData() {
        HttpParams params = new HttpParams();
        params.put("pageNo", page + "");
        params.put("type", type);

        OkHTTP.get(params, new JSGETMallList(getContext(), this, this
                , NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {

            @Override
            public void onParsed(JSONObject data) {
                // The server's pageNo replaces the local counter; optInt gives 0 when the key is
                // absent.
                page = Integer.valueOf(data.optInt("pageNo"));
                pageCount = Integer.valueOf(data.optInt("pageCount"));

                showContentView();

                Gson gson = new Gson();
                TypeToken<List<Product>> typeToken = new TypeToken<List<Product>>() {
                };
                // productList is read as a JSON array string; the TypeToken keeps the
                // List<Product> element type for Gson.
                List<Product> result = gson.fromJson(data.optString("productList"), typeToken.getType());

                // Replaces any current rows. Example: with pageNo 1 and pageCount 1, 1 >= 1 holds,
                // so the footer shows that the list has ended.
                adapter.setNewData(result);
                if (page >= pageCount) {
                    //最后一页
                    adapter.loadMoreEnd();
                }
            }
        }));
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.common_refresh_recycleview, container, false);
        setupRefresh(layout);
        setupRecycler(layout);
        return layout;
    }

    private void setupRefresh(View layout) {
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Load-more is turned off before page is reset to 1, so scrolling cannot start an
                // append request during the refresh.
                adapter.setEnableLoadMore(false);
                page = 1;
                HttpParams params = new HttpParams();
                params.put("pageNo", page + "");
                params.put("type", type);

                // Uses MallTypeFragment.this because "this" here is the anonymous refresh
                // listener.
                OkHTTP.get(params, new JSGETMallList(getContext(), MallTypeFragment.this, MallTypeFragment.this
                        , NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {

                    @Override
                    public void onParsed(JSONObject data) {
                        page = Integer.valueOf(data.optInt("pageNo"));
                        pageCount = Integer.valueOf(data.optInt("pageCount"));

                        Gson gson = new Gson();
                        TypeToken<List<Product>> typeToken = new TypeToken<List<Product>>() {
                        };
                        List<Product> result = gson.fromJson(data.optString("productList"), typeToken.getType());

                        adapter.setNewData(result);

                    }
                }) {
                    @Override
                    public void onAfter(boolean isFromCache, JSONObject callback, Call call, Response response, Exception e) {
                        super.onAfter(isFromCache, callback, call, response, e);
                        //调用父类事件

                        refreshLayout.setRefreshing(false);
                        if (page >= pageCount) {
                            //最后一页
                            adapter.loadMoreEnd();
                        } else {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                });
            }
        });
    }

    private void setupRecycler(View layout) {
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Tells RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);

        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(getContext());
        itemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        itemDecoration.setDividerSize(1);

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts with no data. convert binds one Product to a row: the image, name, price with its
        // unit, and remaining count.
        adapter = new BaseQuickAdapter<Product, BaseViewHolder>(R.layout.mall_listview_adapter_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, final Product item) {

                ImageView imageView = (ImageView) helper.getView(R.id.mall_item_image);

                // The image is requested at 120dp converted to pixels wide, and at the row view's
                // current height.
                ImageViewUtils.loadSizedImage(MallTypeFragment.this.getContext(), imageView, item.pic, DipPxUtil.dip2px(MallTypeFragment.this.getContext(), 120), helper.getConvertView().getHeight());

                helper.setText(R.id.mall_title, item.name);
                helper.setText(R.id.mall_money, StringHelper.formatStringWithUnit(item.price+"")+"星币");
                helper.setText(R.id.mall_surplus, "剩余"+item.campNum+"份");

                // A campNum of zero or less disables the exchange button; only positive stock
                // opens MallBottomDialog for the item.
                if (item.campNum <=0) {
                    helper.getView(R.id.exchange_button).setEnabled(false);
                } else  {
                    helper.getView(R.id.exchange_button).setEnabled(true);
                    helper.getView(R.id.exchange_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new MallBottomDialog(v.getContext(), item).show();
                        }
                    });
                }

                // A tap anywhere on the row opens the detail screen and passes the product id as
                // the "id" extra.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MallTypeFragment.this.getActivity(), MallDetailActivity.class);
                        intent.putExtra("id", item.id);
                        MallTypeFragment.this.startActivity(intent);
                    }
                });

            }
        };

        adapter.setLoadMoreView(new SimpleLoadMoreView());
        // Routes the adapter's load-more trigger to onLoadMoreRequested in this fragment.
        adapter.setOnLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe-refresh is turned off so a refresh cannot reset page to 1 while this request uses
        // the next page.
        refreshLayout.setEnabled(false);
        // page moves forward before the request. Example: page 2 becomes 3, and pageNo=3 is sent.
        page = page + 1;
        HttpParams params = new HttpParams();
        params.put("pageNo", page + "");
        params.put("type", type);
        OkHTTP.get(params, new JSGETMallList(getContext(), this, this
                , NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {

            @Override
            public void onParsed(JSONObject data) {
                page = Integer.valueOf(data.optInt("pageNo"));
                pageCount = Integer.valueOf(data.optInt("pageCount"));

                Gson gson = new Gson();
                TypeToken<List<Product>> typeToken = new TypeToken<List<Product>>() {
                };
                List<Product> result = gson.fromJson(data.optString("productList"), typeToken.getType());

                // Appends to the existing rows, unlike refresh and loadData, and then resets the
                // footer so a further load can start.
                adapter.addData(result);
                adapter.loadMoreComplete();
            }
        }) {

            @Override
            public void onAfter(boolean isFromCache, JSONObject callback, Call call, Response response, Exception e) {
                super.onAfter(isFromCache, callback, call, response, e);
                //调用父类事件

                refreshLayout.setEnabled(true);
                if (page >= pageCount) {
                    //最后一页
                    adapter.loadMoreEnd();
                } else {
                    adapter.setEnableLoadMore(true);
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);

                // Rolls page back so a retry asks for the same page again. Example: a failed
                // request for page 3 sets page back to 2, and the next load-more asks for 3 again.
                page--;
                adapter.loadMoreFail();
            }
        });
    }
}
