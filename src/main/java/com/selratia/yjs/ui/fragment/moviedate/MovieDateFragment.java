/*
 * Shows the movie-date screen: a title bar with the current city, a swipe-to-refresh list of
 * activities, and a header with an auto-scrolling banner pager. The first load needs a city name,
 * and when CityManager has none, a location request stores one and then calls loadData again.
 * Loading is a chain: banners are posted first, and only their parsed result starts the activity
 * request, which finally shows the content. Pull-to-refresh and a City event from EventBus run a
 * parallel refresh chain that rebuilds the banner pager and stops the spinner instead of using the
 * loading view. The banners field is shared by both chains and by the page listener that shows
 * each banner's text.
 */
package com.selratia.yjs.ui.fragment.moviedate;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DecimalFormatHelp;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.City;
import com.selratia.yjs.data.entity.HomePageBanner;
import com.selratia.yjs.data.entity.SpecialActivity;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.manager.CityManager;
import com.selratia.yjs.manager.Location;
import com.selratia.yjs.manager.LocationManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMoviedate;
import com.selratia.yjs.okhttp.callback.JSPOSTBanner;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.CityActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDateDetailActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateActivity;
import com.selratia.yjs.ui.activity.user.UserSponsorActivity;
import com.selratia.yjs.ui.adapter.MoviedatePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 约影Fragment
 */
public class MovieDateFragment extends BaseNetViewFragment {

    /**
     * Shows the current city name; onEvent compares this text with an incoming city name to decide
     * whether anything must be reloaded.
     */
    private TextView cityText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Holds the activity rows shown below two header views; setNewData replaces its data on every
     * successful load or refresh.
     */
    private BaseQuickAdapter<SpecialActivity, BaseViewHolder> adapter;

    /**
     * Text under the banner pager, set from the selected banner's relationContent each time a page
     * is selected.
     */
    private TextView bannerContent;
    private TextView centerTitle;

    /**
     * Latest banner list from the server; replaced by both the load and the refresh chain, and
     * read by the pager's page listener, which indexes it by page number.
     */
    private List<HomePageBanner> banners;
    /**
     * Created in onCreate; requestLocation adds a listener to it.
     */
    private LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for City events handled by onEvent, with the matching unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        locationManager = new LocationManager(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_moviedate, parent, false);
        // The banner header is built inside initRecyclerView, so the pager and indicator exist
        // once this method returns.
        initTitleBar(view);
        initSwipeRefresh(view);
        initRecyclerView(view);
        return view;
    }

    private void initTitleBar(View parent) {
        cityText = (TextView) parent.findViewById(R.id.txt_city);
        centerTitle = (TextView) parent.findViewById(R.id.center_title);
        centerTitle.setText("约影");
        parent.findViewById(R.id.txtTopRight).setOnClickListener(v -> {
            showSponsorDialog();
        });
        // Falls back to a fixed label when no city name is stored yet.
        if (!TextUtils.isEmpty(CityManager.getCityName())) {
            cityText.setText(CityManager.getCityName());
        } else {
            cityText.setText("无法定位");
        }
        // Tapping the city opens CityActivity to choose another one.
        cityText.setOnClickListener(v -> {
            openActivity(CityActivity.class);
        });
    }

    private void initSwipeRefresh(View parent) {
        swipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.red, R.color.blue, R.color.yellow, R.color.green);
        // Pull-to-refresh runs the refresh chain, which leaves the full-screen loading view alone
        // and only drives the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            MovieDateFragment.this.refreshBanners();
        });
    }

    private void initRecyclerView(View parent) {
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data; rows arrive through setNewData once the activity request succeeds.
        adapter = new BaseQuickAdapter<SpecialActivity, BaseViewHolder>(R.layout.item_moviedate, null) {
            @Override
            protected void convert(BaseViewHolder helper, final SpecialActivity activity) {
                ImageViewUtils.loadImage(MovieDateFragment.this.getContext(), (ImageView) helper.getView(R.id.image), activity.pics);
                ImageViewUtils.loadImage(MovieDateFragment.this.getContext(), (ImageView) helper.getView(R.id.userHead), activity.headImg);
                helper.setText(R.id.txtTitle, activity.title);
                helper.setText(R.id.txtTime, "活动时间 " + activity.str_beginDate);
                // Prices are stored in hundredths: 1250 is formatted from 12.5 and followed by the
                // currency unit, while zero or any negative value is shown as free.
                if (activity.price <= 0f) {
                    helper.setText(R.id.txtprice, "免费");
                } else {
                    helper.setText(R.id.txtprice, DecimalFormatHelp.format(activity.price / 100f) + "元");
                }
                helper.setText(R.id.txtNickName, activity.nickName);
                // certificate 0 hides the badge and 1 shows it; any other value leaves the
                // visibility the reused row already had.
                if (activity.certificate == 0) {
                    helper.setVisible(R.id.imagAuthor, false);
                } else if (activity.certificate == 1) {
                    helper.setVisible(R.id.imagAuthor, true);
                }
                // The cover opens the detail screen for this activity's id, and the avatar below
                // opens UserMovieDateActivity for the activity's userId.
                helper.getView(R.id.image).setOnClickListener(view -> {
                    Intent intent = new Intent(view.getContext(), MovieDateDetailActivity.class);
                    intent.putExtra("activityId", activity.id);
                    MovieDateFragment.this.startActivity(intent);
                });
                helper.getView(R.id.userHead).setOnClickListener(v -> {
                    Intent intent = new Intent(v.getContext(), UserMovieDateActivity.class);
                    intent.putExtra("USER_ID", activity.userId);
                    MovieDateFragment.this.startActivity(intent);
                });
            }
        };
        // Headers are added in order, so the banner header sits above the recommendation text
        // header; both are inflated against the list without attaching, so the list's layout
        // params apply.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_moviedate_header, recyclerView, false);
        initBannerView(headerView);
        adapter.addHeaderView(headerView);
        View movieRec = getActivity().getLayoutInflater().inflate(R.layout.fragment_moviedate_txt_recmmend, recyclerView, false);
        adapter.addHeaderView(movieRec);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by EventBus with a chosen City. Before the view exists cityText is null and a full
     * loadData runs instead; afterwards, choosing the city already shown does nothing, while a
     * different one updates the label, clears the rows, scrolls to the top, shows the spinner and
     * runs the refresh chain.
     */
    public void onEvent(City city) {
        if (cityText != null) {
            if (!city.cityName.equals(cityText.getText().toString())) {
                cityText.setText(city.cityName);
                recyclerView.scrollToPosition(0);
                adapter.getData().clear();
                swipeRefreshLayout.setRefreshing(true);
                refreshBanners();
            }
        } else {
            loadData();
        }
    }

    /**
     * Adds a new listener on each call. A null location sends the user to pick a city by hand;
     * otherwise the detected city is stored, so the loadData call that follows takes the banner
     * path instead of locating again.
     */
    public void requestLocation() {
        locationManager.addListener(new LocationManager.LocationChangeListener() {
            @Override
            public void onLocationChange(Location location) {
                if (location == null) {
                    showToast("无法获取位置");
                    openActivity(CityActivity.class);
                } else {
                    CityManager.setCityName(location.cityName);
                    loadData();
                }
            }
        });
    }

    /**
     * Offers to open this app's system settings page; the positive button starts it with request
     * code 103, and cancel has no listener. Called from the permissions dispatcher.
     */
    void showPermissionSettingsDialog() {
        DialogHelp.showConfirm(getActivity(), "缺少相关权限,请到设置里开启权限", android.R.string.ok, android.R.string.cancel,
                new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 103);
                    }
                }, null);
    }

    void showPermissionSettingsDialogAlt() {
        DialogHelp.showConfirm(getActivity(), "缺少相关权限,请到设置里开启权限", android.R.string.ok, android.R.string.cancel,
                new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 103);
                    }
                }, null);
    }

    /**
     * Passes permission results to MovieDateFragmentPermissionsDispatcher, which decides by
     * request code what to call next.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MovieDateFragmentPermissionsDispatcher.dispatchResult(this, requestCode, grantResults);
    }

    /**
     * Entry point for the first load: without a stored city it shows a locating message and waits
     * on requestLocation; with one it shows the plain loading view and starts the
     * banner-then-activities chain.
     */
    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(CityManager.getCityName())) {
            showLoading("定位中...");
            requestLocation();
        } else {
            showLoading(null);
            loadBanners();
        }
    }

    private void initBannerView(final View parent) {
        bannerContent = (TextView) parent.findViewById(R.id.txt_content);
        bannerPager = (AutoScrollViewPager) parent.findViewById(R.id.viewPager);
        // refreshBanners repeats this setup with a new adapter, so the scroll factor of 5 and the
        // 5000 ms interval are set in both places.
        bannerPager.setAdapter(new MoviedatePagerAdapter(getActivity(), banners));
        bannerPager.setScrollFactgor(5);
        bannerPager.startAutoScroll(5000);
        pageIndicator = (CirclePageIndicator) parent.findViewById(R.id.indicator);
        pageIndicator.setViewPager(bannerPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page i reads banners.get(i), so the pager's page count has to match the size of
                // banners.
                bannerContent.setText(banners.get(i).relationContent);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The two tabs open UserSponsorActivity with TYPE "2" and "3"; each dismisses the dialog
     * before starting it.
     */
    private void showSponsorDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sales_sponsor, null);
        Dialog dialog = DialogHelp.showCustom(getContext(), view);
        view.findViewById(R.id.tab_01).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), UserSponsorActivity.class);
            intent.putExtra("TYPE", "2");
            startActivity(intent);
        });
        view.findViewById(R.id.tab_02).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), UserSponsorActivity.class);
            intent.putExtra("TYPE", "3");
            startActivity(intent);
        });
    }

    /**
     * First step of the load chain: the banners are stored and only then are activities requested,
     * so the content view appears after both requests succeed.
     */
    private void loadBanners() {
        OkHTTP.post(new HttpParams("city", CityManager.getCityName()),
                new JSPOSTBanner(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<HomePageBanner>>() {
                    @Override
                    public void onParsed(List<HomePageBanner> bannerList) {
                        banners = bannerList;
                        loadActivities();
                    }
                }));
    }

    private void loadActivities() {
        OkHTTP.get(new HttpParams("city", CityManager.getCityName()),
                new JSGETMoviedate(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<SpecialActivity>>() {
                    @Override
                    public void onParsed(List<SpecialActivity> specialActivities) {
                        // Swaps the loading view for content before filling the list; this is the
                        // last step of the initial chain.
                        showContentView();
                        adapter.setNewData(specialActivities);
                    }
                }));
    }

    /**
     * Refresh counterpart of loadBanners, passing NETERROR_NONE instead of NETERROR_NORMAL; on
     * success it builds a new pager adapter and rebinds the indicator from the new list, then
     * refreshes the activities.
     */
    private void refreshBanners() {
        OkHTTP.post(new HttpParams("city", CityManager.getCityName()),
                new JSPOSTBanner(getContext(), this, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<List<HomePageBanner>>() {
                    @Override
                    public void onParsed(List<HomePageBanner> bannerList) {
                        banners = bannerList;
                        bannerPager.setAdapter(new MoviedatePagerAdapter(getActivity(), banners));
                        bannerPager.setScrollFactgor(5);
                        bannerPager.startAutoScroll(5000);
                        pageIndicator.setViewPager(bannerPager);
                        refreshActivities();
                    }
                }) {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The activity refresh never starts after a banner failure, so the spinner
                        // has to be stopped here.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Replaces the rows without touching the loading view; the spinner started by a swipe or a
     * city change is stopped from the onAfter hook.
     */
    private void refreshActivities() {
        OkHTTP.get(new HttpParams("city", CityManager.getCityName()),
                new JSGETMoviedate(getContext(), this, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<List<SpecialActivity>>() {
                    @Override
                    public void onParsed(List<SpecialActivity> specialActivities) {
                        adapter.setNewData(specialActivities);
                    }
                }) {
                    @Override
                    public void onAfter(boolean isFromCache, JSONObject jsonObject, Call call, Response response, Exception e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
