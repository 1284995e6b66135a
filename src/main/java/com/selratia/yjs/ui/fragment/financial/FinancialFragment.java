/*
 * Lists financial products in a pull-to-refresh ListView, with an auto-scrolling image banner as
 * the list header. Three requests share responseHandler and are told apart by request code: 1
 * loads a page that replaces the list, 2 loads the next page to append, and 3 loads the banner
 * entries. Replies come back through notifySuccess and notifyFailure, which end the refresh
 * animation and then route by code. pageNo, taken from each page reply, is the base for the next
 * load-more, and indexList backs both the banner adapter and banner clicks.
 */
package com.selratia.yjs.ui.fragment.financial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Financial;
import com.selratia.yjs.data.entity.FinancialindexList;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.financial.FinancialDetailActivity;
import com.selratia.yjs.ui.adapter.BaseListAdapter;
import com.selratia.yjs.ui.adapter.FinancialAdpter;
import com.selratia.yjs.ui.fragment.BaseFragment;
import com.app.utils.DipPxUtil;
import com.selratia.yjs.utils.ImageLoaderOption;
import com.viewpagerindicator.CirclePageIndicator;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class FinancialFragment extends BaseFragment implements BaseListAdapter.OnLoadMoreListener<Financial> {
    /**
     * Request codes, matching the numbers that notifySuccess and notifyFailure route on.
     */
    private static final byte REQUEST_INDEX = 3;
    private static final byte REQUEST_LIST = 1;
    private static final byte REQUEST_LOAD_MORE = 2;
    FinancialAdpter<Financial> listItemadapter;
    AutoScrollViewPager mAutoScrollViewPager;
    @InjectView(R.id.listview)
    ListView mListView;
    @InjectView(R.id.material_style_ptr_frame)
    PtrFrameLayout mPtrFrameLayout;
    /**
     * Banner entries; the list starts empty and is replaced as a whole by each successful code-3
     * reply.
     */
    List<FinancialindexList> indexList = new ArrayList();
    /**
     * Page number last reported by the server; load-more asks for pageNo + 1.
     */
    int pageNo = 1;

    /**
     * Pager adapter over indexList, building one ImageView per entry each time a page is
     * instantiated.
     */
    class AutoViewPager extends PagerAdapter {
        AutoViewPager() {
        }

        @Override
        public int getCount() {
            // indexList is reassigned from a parsed reply, so a null list counts as no pages.
            if (FinancialFragment.this.indexList == null) {
                return 0;
            }
            return FinancialFragment.this.indexList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image loads through the shared ImageLoader with the banner display options.
            ImageLoader.getInstance().displayImage(((FinancialindexList) FinancialFragment.this.indexList.get(position)).img, imageView, ImageLoaderOption.bannerOptions);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem returned, since isViewFromObject
            // uses the view itself as the key.
            container.removeView((View) object);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.inject must run before initListView and setupRefreshHeader, because both use
        // the injected mListView and mPtrFrameLayout.
        View mView = inflater.inflate(R.layout.common_nohead_refreshlist, null);
        ButterKnife.inject(this, mView);
        initListView();
        setupRefreshHeader();
        return mView;
    }

    private void setupRefreshHeader() {
        MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DipPxUtil.dip2px(getActivity(), 15.0f), 0, DipPxUtil.dip2px(getActivity(), 10.0f));
        header.setPtrFrameLayout(this.mPtrFrameLayout);
        // The refresh shows for at least 200 ms, and the header takes 600 ms to close.
        this.mPtrFrameLayout.setLoadingMinTime(200);
        this.mPtrFrameLayout.setDurationToCloseHeader(600);
        this.mPtrFrameLayout.setHeaderView(header);
        this.mPtrFrameLayout.addPtrUIHandler(header);
        // After 100 ms, starts the refresh animation and sends the first-page and banner requests
        // directly.
        this.mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                FinancialFragment.this.mPtrFrameLayout.autoRefresh(true);
                FinancialFragment.this.requestPage(1, FinancialFragment.this.pageNo);
                FinancialFragment.this.requestIndexList();
            }
        }, 100);
        this.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top, as the library's
                // default check decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(FinancialFragment.this.mPtrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A manual pull resets to page 1, while an automatic refresh keeps the current
                // pageNo; either way code 1 is used, so the reply replaces the list.
                if (!FinancialFragment.this.mPtrFrameLayout.isAutoRefresh()) {
                    FinancialFragment.this.pageNo = 1;
                }
                FinancialFragment.this.requestPage(1, FinancialFragment.this.pageNo);
                FinancialFragment.this.requestIndexList();
            }
        });
    }

    /**
     * requestCode picks the handling in notifySuccess: 1 replaces the list and 2 appends to it.
     */
    private void requestPage(int requestCode, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        AppHttp.request(requestCode, responseHandler, params, "http://www.appserver.example/finance/list.json");
    }

    final void requestIndexList() {
        AppHttp.request(3, responseHandler, null, "http://www.appserver.example/finance/indexList.json");
    }

    private void initListView() {
        this.listItemadapter = new FinancialAdpter<>(getActivity());
        // The adapter calls onLoadMore when the list needs the next page.
        this.listItemadapter.setOnLoadMoreListener(this);
        // The banner header is added before setAdapter, because on older Android versions
        // addHeaderView throws once an adapter is set.
        initHeaderBanner();
        this.mListView.setAdapter(this.listItemadapter);
        this.mListView.setSelector(R.drawable.comment_selector);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With the banner header at position 0, a position equal to getCount() is the
                // adapter's last row; tapping it while loading is false and noMore is true clears
                // noMore and redraws.
                if (position == FinancialFragment.this.listItemadapter.getCount() && !FinancialFragment.this.listItemadapter.loading && FinancialFragment.this.listItemadapter.noMore) {
                    FinancialFragment.this.listItemadapter.noMore = false;
                    FinancialFragment.this.listItemadapter.notifyDataSetChanged();
                    return;
                }
                // Item rows are offset by one for the header, so position 3 maps to item 2;
                // positions past getSize() are ignored.
                if (position >= 1 && position - 1 < FinancialFragment.this.listItemadapter.getSize()) {
                    Intent intent = new Intent(FinancialFragment.this.getActivity(), FinancialDetailActivity.class);
                    intent.putExtra("ID", ((Financial) FinancialFragment.this.listItemadapter.getItem(position - 1)).id);
                    intent.putExtra("NAME", ((Financial) FinancialFragment.this.listItemadapter.getItem(position - 1)).name);
                    intent.putExtra("DIRECTOR", ((Financial) FinancialFragment.this.listItemadapter.getItem(position - 1)).director);
                    intent.putExtra("STAR", ((Financial) FinancialFragment.this.listItemadapter.getItem(position - 1)).actor);
                    FinancialFragment.this.startActivity(intent);
                }
            }
        });
    }

    private void initHeaderBanner() {
        View vheader = getActivity().getLayoutInflater().inflate(R.layout.fragment_financial_head, null);
        this.mAutoScrollViewPager = (AutoScrollViewPager) vheader.findViewById(R.id.scroll_pager);
        // The page position indexes indexList directly, so the pager must show the same entries as
        // indexList.
        this.mAutoScrollViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager autoScrollPagerAdapter, int position) {
                Intent intent = new Intent(FinancialFragment.this.getActivity(), WebViewActivity.class);
                intent.putExtra("WEBURL", ((FinancialindexList) FinancialFragment.this.indexList.get(position)).url);
                FinancialFragment.this.startActivity(intent);
            }
        });
        CirclePageIndicator mAutoPointer = (CirclePageIndicator) vheader.findViewById(R.id.indicator);
        // indexList is still empty here, so the pager has no pages until a code-3 reply installs a
        // fresh adapter.
        AutoViewPager pager = new AutoViewPager();
        this.mAutoScrollViewPager.setAdapter(pager);
        mAutoPointer.setViewPager(this.mAutoScrollViewPager);
        mAutoPointer.setSnap(true);
        this.mAutoScrollViewPager.setScrollFactgor(5.0d);
        // Keeps every banner page in memory; with the initial empty list this is 0, which
        // ViewPager raises to 1.
        this.mAutoScrollViewPager.setOffscreenPageLimit(this.indexList.size());
        // Pages advance every 4000 ms.
        this.mAutoScrollViewPager.startAutoScroll(4000);
        this.mListView.addHeaderView(vheader);
    }

    @Override
    public <T> void notifyFailure(int requestCode, int errorCode, T errorMsg) {
        // Ends the refresh animation on any failure, whatever the request.
        this.mPtrFrameLayout.refreshComplete();
        switch (requestCode) {
            // Page-1 and banner failures are reported: -1 gives a generic message, 401 goes to the
            // unauthorized handler, and anything else shows errorMsg as a String.
            case 1:
            case 3:
                switch (errorCode) {
                    case -1:
                        showToast(StatusCodeHelp.getErrorMessage(1, errorCode));
                        return;
                    case 401:
                        handleUnauthorized();
                        return;
                    default:
                        showToast((String) errorMsg);
                        return;
                }
            // A failed load-more only ends the adapter's loading state, without a message.
            case 2:
                this.listItemadapter.finishLoadMore();
                return;
            default:
                return;
        }
    }

    @Override
    public <T> void notifySuccess(int requestCode, int successCode, T msg) {
        this.mPtrFrameLayout.refreshComplete();
        switch (requestCode) {
            case 1:
                showFirstPage(JSONParse.parseJsonObject((String) msg));
                return;
            case 2:
                appendPage(JSONParse.parseJsonObject((String) msg));
                return;
            case 3:
                JSONObject jsonObj = JSONParse.parseJsonObject((String) msg);
                if (jsonObj != null) {
                    // The field is replaced by a new list, so a new adapter is set, and
                    // auto-scroll restarts with the new count as the offscreen limit.
                    this.indexList = JSONParse.parseArray(jsonObj.getString("indexList"), FinancialindexList.class);
                    AutoViewPager pager = new AutoViewPager();
                    this.mAutoScrollViewPager.setAdapter(pager);
                    this.mAutoScrollViewPager.setScrollFactgor(5.0d);
                    this.mAutoScrollViewPager.setOffscreenPageLimit(this.indexList.size());
                    this.mAutoScrollViewPager.startAutoScroll(4000);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showFirstPage(JSONObject jsonObj) {
        // A null parse leaves the current list in place.
        if (jsonObj == null) {
            return;
        }
        // Takes the server's pageNo so the next load-more asks for the page after it.
        this.pageNo = JSONParse.getInt(jsonObj, "pageNo");
        List<Financial> list = JSONParse.parseArray(jsonObj.getString("data"), Financial.class);
        // Clears before adding, so a refresh replaces the rows rather than duplicating them.
        this.listItemadapter.clearItems();
        this.listItemadapter.addItems(list);
    }

    private void appendPage(JSONObject jsonObj) {
        // Even with no usable reply, the adapter's loading state is ended so load-more can fire
        // again.
        if (jsonObj == null) {
            this.listItemadapter.finishLoadMore();
            return;
        }
        this.pageNo = JSONParse.getInt(jsonObj, "pageNo");
        List<Financial> list = JSONParse.parseArray(jsonObj.getString("data"), Financial.class);
        // Unlike showFirstPage, this hands the page to the adapter's loadItems without clearing
        // first.
        this.listItemadapter.loadItems(list);
    }

    @Override
    public void onLoadMore(int position) {
        // While a refresh runs, no page is requested and the adapter's loading flag is cleared so
        // it can ask again; otherwise code 2 fetches pageNo + 1, e.g. page 4 after page 3.
        if (this.mPtrFrameLayout.isRefreshing()) {
            this.listItemadapter.loading = false;
        } else {
            requestPage(2, this.pageNo + 1);
        }
    }
}
