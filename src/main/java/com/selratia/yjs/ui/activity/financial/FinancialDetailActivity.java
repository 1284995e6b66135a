/*
 * Shows one finance product. It reads the product's name, id and credits from the launching intent
 * and requests the product detail by id. It then fills the header views and builds a three-tab
 * pager from the parsed result. Control runs from onCreate through loadDetail and AppHttp to
 * notifySuccess or notifyFailure, where the request type routes the response. Boolean events from
 * EventBus switch the drag layout's touch mode while the activity is registered, and tapping the
 * description switches it between three lines and full length.
 */
package com.selratia.yjs.ui.activity.financial;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.FinancialDetail;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.financial.CommnetsFragment;
import com.selratia.yjs.ui.fragment.financial.FinanceSafe;
import com.selratia.yjs.ui.fragment.financial.ProjectFragment;
import com.app.view.PagerSlidingTabStrip;
import com.app.utils.DipPxUtil;
import com.selratia.yjs.utils.ImageLoaderOption;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") public class FinancialDetailActivity extends BaseToolbarActivity{
    @InjectView(R.id.drag_layout) DragTopLayout dragLayout;
    @InjectView(R.id.indicator_tab) PagerSlidingTabStrip viewpage_tabs;
    @InjectView(R.id.viewpager) ViewPager viewpager;
    //bind view
    @InjectView(R.id.detail_unit) TextView detail_unit;
    @InjectView(R.id.detail_name) TextView detail_name;
    @InjectView(R.id.detail_desc) TextView detail_desc;
    @InjectView(R.id.detail_director_star) TextView detail_director_star;
    @InjectView(R.id.collect_stutas) TextView collect_stutas;
    @InjectView(R.id.detail_heigh_rate) TextView detail_heigh_rate;
    @InjectView(R.id.detail_each_money) TextView detail_each_money;
    @InjectView(R.id.topImage) ImageView topImage;
    @InjectView(R.id.progress_bar) ProgressBar progress_bar;
    @InjectView(R.id.progress_bar_ed) TextView progress_bar_ed;
    @InjectView(R.id.progress_bar_time) TextView progress_bar_time;
    @InjectView(R.id.progress_bar_people) TextView progress_bar_people;

    /**
     * top tool bar
     */
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;

    // 导演信息
    private String director;

    // 主要演员
    private String star;

    //产品名称
    private String productName;

    // 产品ID
    private String productId;
    /**
     * Request code passed to AppHttp and matched in both notify callbacks. The byte value widens
     * to the int requestType.
     */
    private static final byte REQUEST_TYPE_DETAIL = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject. inject must run before setupToolbar
        // and the data binding touch the fields.
        setContentView(R.layout.activity_financial_detail);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        // All four extras are read before setupToolbar, which uses productName as the title. The
        // intent must carry an extras bundle, or getExtras() returns null and this line throws.
        productName = getIntent().getExtras().getString("NAME");
        productId = getIntent().getExtras().getString("ID");
        director = getIntent().getExtras().getString("DIRECTOR");
        star = getIntent().getExtras().getString("STAR");
        setupToolbar();
        initData();
        // The request is fired last, once the views and productId are ready for the callback.
        loadDetail(REQUEST_TYPE_DETAIL);
    }

    /**
     * EventBus calls this for each Boolean posted while the activity is registered. The value is
     * passed straight to setTouchMode.
     */
    @SuppressWarnings("unused") public void onEvent(Boolean bor) {
        dragLayout.setTouchMode(bor);
    }

    @Override protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so the bus stops delivering to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setupViewPager(FinancialDetail detail) {
        // Fragment order must match the title order below: ProjectFragment, CommnetsFragment, then
        // FinanceSafe.
        List<Fragment> fragments = new ArrayList<Fragment>();
        ProjectFragment project = new ProjectFragment();
        project.setProductInfo(detail.limitMoney, productId, detail);
        fragments.add(project);
        CommnetsFragment comments = new CommnetsFragment();
        fragments.add(comments);
        comments.setProduct(productId, productName);
        FinanceSafe safe = new FinanceSafe();
        fragments.add(safe);
        CommonViewPageAdapter adapter = new CommonViewPageAdapter(this.getSupportFragmentManager(), this);
        List<String> tiltes = new ArrayList<String>();
        tiltes.add("项目");
        tiltes.add("评价");
        tiltes.add("安全");
        adapter.setTitles(tiltes);
        adapter.setFragments(fragments);
        viewpager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment alive once created, so switching
        // tabs does not recreate them.
        viewpager.setOffscreenPageLimit(3);
        // The tab strip is attached after setAdapter because the strip builds its tabs from the
        // pager's adapter.
        setupTabStrip(viewpager);
    }

    protected void setupTabStrip(ViewPager vp) {
        // Sizes are converted with the display metrics. At a density and scaled density of 2.0,
        // the underline is 2 px, the indicator 4 px and the text 32 px. The int casts truncate any
        // fraction.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        viewpage_tabs.setViewPager(vp);
        viewpage_tabs.setShouldExpand(true);
        viewpage_tabs.setDividerColor(Color.TRANSPARENT);
        viewpage_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        viewpage_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        viewpage_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, dm));
        viewpage_tabs.setIndicatorColor(Color.parseColor("#e6493d"));
        viewpage_tabs.setSelectedTextColor(Color.parseColor("#e6493d"));
        viewpage_tabs.setTabBackground(0);
        viewpage_tabs.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initData() {
    }

    private void bindDetail(FinancialDetail detail) {
        // A null detail, such as one from a failed parse, leaves every view unchanged.
        if (detail != null) {
            ImageLoader.getInstance().displayImage(detail.titlePic, topImage, ImageLoaderOption.topImageOptions);
            detail_unit.setText("发起单位: " + detail.initiatingUnit);
            // Only pre and subscribe get their own labels. Any other status, including null, shows
            // the ended label.
            if ("pre".equals(detail.status))
                collect_stutas.setText("预热中");
            else if ("subscribe".equals(detail.status))
                collect_stutas.setText("认购中");
            else
                collect_stutas.setText("结束");
            detail_name.setText(detail.name);
            detail_desc.setText(detail.desc);
            detail_director_star.setText("导演: " + director + "主演: " + star);

            // The colour span starts at index 6, the space after the five-character label and its
            // colon, so the rate and percent sign turn red. For example, a finanlRate of 12 gives
            // a span over " 12%".
            String rate = "最高收益率: " + detail.finanlRate + "%";
            SpannableString spann = new SpannableString(rate);
            ForegroundColorSpan fbspan = new ForegroundColorSpan(getResources().getColor(R.color.common_red));
            spann.setSpan(fbspan, 6, spann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detail_heigh_rate.setText(spann);

            String limit = "每份: " + detail.limitMoney + "元";
            SpannableString limitStr = new SpannableString(limit);
            // Here the span starts at index 3, again the space after a two-character label and its
            // colon, so the amount and unit are coloured. The same span object is applied to both
            // strings.
            limitStr.setSpan(fbspan, 3, limitStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detail_each_money.setText(limitStr);

            // completionRate is cast to int for the bar, so a fractional rate such as 45.8 sets
            // progress 45, while the label shows the full value.
            progress_bar.setProgress((int) detail.completionRate);
            progress_bar_ed.setText("完成" + detail.completionRate + "%");
            progress_bar_people.setText("参与人数" + detail.holdCount);
            progress_bar_time.setText("截止时间" + detail.endDate);

        }
    }

    @OnClick(R.id.detail_desc) public void onClick(View view) {
        // Only detail_desc is wired to this method, so the switch has one case.
        switch (view.getId()) {
            case R.id.detail_desc:
                // Collapse to three lines with an expand icon, or expand to show every line
                if (detail_desc.getMaxLines() > 3) {
                    // The icon is decoded and sized to 19 dp square on every collapse. setBounds
                    // is needed because setCompoundDrawables uses the drawable's bounds as given.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_btn_small_pre);
                    Drawable pre = new BitmapDrawable(getResources(), bitmap);
                    pre.setBounds(0, 0, DipPxUtil.dip2px(this, 19f), DipPxUtil.dip2px(this, 19f));
                    detail_desc.setCompoundDrawables(null, null, pre, null);
                    // setLines(3) also sets maxLines to 3, so the next tap takes the expand
                    // branch.
                    detail_desc.setLines(3);
                }
                else {
                    detail_desc.setCompoundDrawables(null, null, null, null);
                    // maxLines becomes the current line count rather than unbounded. If the text
                    // has three lines or fewer, every tap stays in this branch.
                    detail_desc.setMaxLines(detail_desc.getLineCount());
                }
                break;
        }
    }

    /**
     * The same requestType is switched on in notifySuccess and notifyFailure to pick the handler.
     */
    private void loadDetail(final int requestType) {
        RequestParams params = new RequestParams();
        params.put("id", productId);
        AppHttp.request(requestType, responseHandler, params, "http://backend.example/finance/detail.json");
    }

    @Override
    public <T>void notifyFailure(final int requestType,int statusCode, T data) {
        switch (requestType) {
            case REQUEST_TYPE_DETAIL:
            {
                // A status of -1 gets a message from StatusCodeHelp and 401 hands off to
                // onUnauthorized. Any other status shows data, which is cast to String.
                switch (statusCode) {
                    case -1:
                        showMessage(StatusCodeHelp.getErrorMessage(2, statusCode));
                        break;
                    case 401:
                        onUnauthorized();
                        break;
                    default:
                        showMessage((String) data);
                        break;
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void notifySuccess(final int requestType,int statusCode, T data) {
        switch (requestType) {
            case REQUEST_TYPE_DETAIL:
            {
                // data is cast to String. When the parse yields null, bindDetail does nothing and
                // the pager is never built.
                FinancialDetail detail = JSONParse.parseObject((String) data, FinancialDetail.class);
                bindDetail(detail);
                if (detail != null)
                    setupViewPager(detail);
            }
                break;
            default:
                break;
        }
    }
    /**
     * Called from onCreate after productName is read, so the toolbar title is the product name.
     * The navigation icon acts as back.
     */
    @Override protected void setupToolbar() {
        mToolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        mToolbar.setTitle(productName);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(this.getResources().getColor(R.color.color_topbar));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
