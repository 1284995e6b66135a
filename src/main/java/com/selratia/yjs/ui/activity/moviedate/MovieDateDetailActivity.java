/*
 * Shows one movie-date activity. The id comes from the launching intent, and a GET request returns
 * JSON whose "activity" string is parsed into a SpecialActivityDetail. bindDetail then fills the
 * header views, and webInfoFragment receives the same detail. The pager holds one info tab, or
 * three tabs (info, comments, participants) when not in preview and the type is neither "0" nor
 * "1"; on the three-tab pager a floating button scales in on the comment tab. Clicks open the
 * comment, message, purchase or web screens with activityId and detail fields. The activity stays
 * registered with EventBus while it lives, so a comment event can switch to the comment tab.
 */
package com.selratia.yjs.ui.activity.moviedate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DecimalFormatHelp;
import com.app.utils.DipPxUtil;
import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.app.view.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;
import com.selratia.yjs.ShareProxy;
import com.selratia.yjs.data.entity.SpecialActivityDetail;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMovieDateDetail;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.moviedate.MoviedateCommentFragment;
import com.selratia.yjs.ui.fragment.moviedate.MoviedateJoinedFragment;
import com.selratia.yjs.ui.fragment.moviedate.MoviedateWebInfoFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 约会详情的activity
 */
public class MovieDateDetailActivity extends BaseTopBarNetActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private CommonViewPageAdapter pagerAdapter;

    /**
     * Key of the activity to show: read from the "activityId" extra, sent as the only request
     * parameter, and reused as the id for the fragments and screens opened from here.
     */
    private String activityId;

    private ImageView backdropImage;
    private ImageView authorImage;
    private RoundedImageView userHeadImage;
    private TextView nickNameText;
    private TextView titleText;
    private TextView salesTimeText;
    private TextView salesAddressText;
    private TextView priceText;
    private TextView participateText;
    /**
     * Wired to page changes only by the three-tab pager, where it scales in on page 1 and shrinks
     * when that page is left.
     */
    private TextView floatingButton;

    private RelativeLayout commentButton;

    private RelativeLayout newsButton;

    private TextView joinButton;

    private LinearLayout bottomBar;

    /**
     * Null until the detail response parses; setupPager outside preview, bindDetail, the share
     * menu and the join and floating buttons all read its fields.
     */
    private SpecialActivityDetail activityDetail;

    private MoviedateWebInfoFragment webInfoFragment;

    /**
     * Taken from the response's "userId" field; setupFullPager hands the participants fragment
     * whatever value this field holds when it runs.
     */
    private String userId;

    /**
     * Backing list for the pager adapter; the setup methods append one fragment for the info-only
     * pager and three for the full pager.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(2);

    /**
     * True only when the intent carries isPreview=true; it hides the bottom bar, skips the share
     * menu, makes every menu item unhandled and limits the pager to the info tab.
     */
    private boolean previewMode = false;

    /**
     * 初始化数据
     */
    @Override
    protected void readIntentExtras() {
        // The intent must carry extras, since getExtras() is dereferenced; activityId stays null
        // if that key is absent.
        activityId = getIntent().getExtras().getString("activityId");
        // isPreview is optional; without the key previewMode keeps its default of false.
        if (getIntent().getExtras().containsKey("isPreview")) {
            previewMode = getIntent().getExtras().getBoolean("isPreview");
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        HttpParams httpParams = new HttpParams("activityId", activityId);
        OkHTTP.get(httpParams, new JSGETMovieDateDetail(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {

            @Override
            public void onParsed(JSONObject data) {
                activityDetail = new Gson().fromJson(data.optString("activity"),
                        new TypeToken<SpecialActivityDetail>() {
                        }.getType());
                // A response with no parseable "activity" value leaves activityDetail null and
                // shows an error instead of the content.
                if (activityDetail == null) {
                    showError("数据获取失败");
                } else {
                    // Order matters: userId is stored first, then the content view is shown, the
                    // header is bound, and finally the info fragment gets the same detail object.
                    userId = data.optString("userId");
                    showContentView();
                    bindDetail(activityDetail, data);
                    // webInfoFragment is only assigned by the pager setup methods, so
                    // createContentView must have run before this callback.
                    webInfoFragment.setDetail(activityDetail);
                }
            }
        }));
    }

    /**
     * 加载视图
     */
    @Override
    protected View createContentView() {
        View rootView = getLayoutInflater().inflate(R.layout.activity_detail_information_film, null);
        initViews(rootView);
        // setupPager reads previewMode and, outside preview, activityDetail.type, so both must be
        // set before this view is created.
        setupPager(rootView);
        return rootView;
    }

    /**
     * EventBus事件处理方法：评论事件时切换到评论页
     *
     * @param event 事件
     */
    public void onEvent(String event) {
        //如果是评论事件
        if ("com.selratia.yjs.event.comment".equals(event)) {
            //并且   “评论” pager已加载
            if (viewPager.getAdapter().getCount() > 1) {
                // Index 1 is the comment tab. The info-only pager has a single page, so the count
                // check stops it from selecting a page it lacks. EventBus delivers every posted
                // String here, such as the pay screen's join event, and only the comment event
                // acts.
                viewPager.setCurrentItem(1);
            }

        }
    }

    private void initViews(View rootView) {
        backdropImage = (ImageView) rootView.findViewById(R.id.backdrop);
        authorImage = (ImageView) rootView.findViewById(R.id.imagAuthor);
        userHeadImage = (RoundedImageView) rootView.findViewById(R.id.userHead);
        nickNameText = (TextView) rootView.findViewById(R.id.txtNickName);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        salesTimeText = (TextView) rootView.findViewById(R.id.sales_time);
        salesAddressText = (TextView) rootView.findViewById(R.id.sales_address);
        priceText = (TextView) rootView.findViewById(R.id.txt_price);
        participateText = (TextView) rootView.findViewById(R.id.sales_participate);
        commentButton = (RelativeLayout) rootView.findViewById(R.id.btnComent);
        newsButton = (RelativeLayout) rootView.findViewById(R.id.btn_news);
        joinButton = (TextView) rootView.findViewById(R.id.btnJoin);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.BottonBar);

        commentButton.setOnClickListener(this);
        newsButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        int backdropWidth = SystemHelper.getScreenWidth((Context) this);
        // The backdrop gets a 2:1 box, full screen width and half that as height; e.g. a 1080 px
        // wide screen gives 540 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(backdropWidth, (int) (backdropWidth * 1.0f / 2.0f));
        backdropImage.setLayoutParams(params);
        if (previewMode) {
            bottomBar.setVisibility(View.GONE);
        }
        // Its click opens the comment web page; its visibility and size are driven by the full
        // pager's page listener.
        floatingButton = (TextView) rootView.findViewById(R.id.btn_floating);
        floatingButton.setOnClickListener(this);
    }

    private void bindDetail(SpecialActivityDetail detail, JSONObject data) {
        ImageViewUtils.loadImage(this, backdropImage, activityDetail.pics);
        String headImg = data.optString("headImg");
        ImageViewUtils.loadImage(this, userHeadImage, headImg);
        SpannableStringBuilder ssb = new SpannableStringBuilder(data.optString("nickName"));
        // certificate 0 hides the badge; 1 shows it and appends "  实名认证" in a fixed color at 70%
        // size; any other value leaves the badge as laid out and adds no suffix.
        if (data.optInt("certificate") == 0) {
            authorImage.setVisibility(View.GONE);
        } else if (data.optInt("certificate") == 1) {
            authorImage.setVisibility(View.VISIBLE);
            // index marks where the suffix starts, so both spans cover exactly the appended six
            // characters; e.g. nickname "abc" gives index 3 and spans 3 to 9.
            int index = ssb.length();
            ssb.append("  实名认证");
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF37D71")), index, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(0.7f), index, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nickNameText.setText(ssb);
        titleText.setText(detail.title);
        salesTimeText.setText(detail.dateRange);
        // setCompoundDrawables draws with the drawable's existing bounds, so a 15 dp square is set
        // before attaching the icon.
        Drawable drawable = getResources().getDrawable(R.mipmap.alarm_clock);
        drawable.setBounds(0, 0, DipPxUtil.dip2px(this, 15f), DipPxUtil.dip2px(this, 15f));
        salesTimeText.setCompoundDrawables(drawable, null, null, null);
        String address = detail.cinemaName;
        // Types "2" and "3" show the free-form address; all other types, including null, show the
        // cinema name.
        if ("2".equals(detail.type) || "3".equals(detail.type)) {
            address = detail.address;
        }
        salesAddressText.setText(address);
        drawable = getResources().getDrawable(R.mipmap.address_ico);
        drawable.setBounds(0, 0, DipPxUtil.dip2px(this, 15f), DipPxUtil.dip2px(this, 15f));
        salesAddressText.setCompoundDrawables(drawable, null, null, null);
        // A price of zero or less shows the free label; otherwise the price is divided by 100,
        // e.g. 1250 becomes 12.5 before formatting, and gets the yuan suffix.
        if (detail.price <= 0) {
            priceText.setText("免费");
        } else {
            priceText.setText(DecimalFormatHelp.format(detail.price / 100f) + "元");
        }
        SpannableStringBuilder partSsb = new SpannableStringBuilder("已参与");
        int start = partSsb.length();
        int appColor = getResources().getColor(R.color.app_color);
        // Only the count digits get the app color: start is 3, the length of "已参与". For example,
        // count 3 and totalCount 10 give "已参与3 | 剩余 7" with "3" colored.
        partSsb.append(detail.count + "").setSpan(new ForegroundColorSpan(appColor), start, partSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        partSsb.append(" | 剩余 " + (detail.totalCount - detail.count));
        participateText.setText(partSsb);

        // Type "0" removes the comment button's whole container. Type "1" keeps the button's space
        // but hides it and relabels join as buying tickets. Other types leave the bar as laid out.
        if ("0".equals(detail.type)) {
            ((View) commentButton.getParent()).setVisibility(View.GONE);
        } else if ("1".equals(detail.type)) {
            commentButton.setVisibility(View.INVISIBLE);
            joinButton.setText("去购票");
        }

    }

    /**
     * this method should be called after {@link #initViews(View)}
     */
    private void setupPager(View view) {
        // Preview and types "0" and "1" get only the info tab; all other types get info, comments
        // and participants.
        if (previewMode) {
            setupInfoOnlyPager(view);
        } else if ("0".equals(activityDetail.type) || "1".equals(activityDetail.type)) {
            setupInfoOnlyPager(view);
        } else {
            setupFullPager(view);
        }
    }

    private void setupInfoOnlyPager(View rootView) {
        webInfoFragment = new MoviedateWebInfoFragment();
        fragments.add(webInfoFragment);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The offscreen limit equals the fragment count, here 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setFragments(fragments);
        List<String> titles = new ArrayList<String>(2);
        titles.add("活动详情");
        pagerAdapter.setTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicator_tab);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * this method should be called after {@link #initViews(View)}
     */
    private void setupFullPager(View rootView) {
        webInfoFragment = new MoviedateWebInfoFragment();
        // Both child fragments are built with activityId, and the participants fragment also
        // receives the current userId.
        MoviedateCommentFragment commentFragment = MoviedateCommentFragment.newInstance(activityId);
        MoviedateJoinedFragment joinedFragment = MoviedateJoinedFragment.newInstance(activityId, userId);
        fragments.add(webInfoFragment);
        fragments.add(commentFragment);
        fragments.add(joinedFragment);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // A limit of 3 with three pages keeps every page's fragment alive off screen, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setFragments(fragments);
        List<String> titles = new ArrayList<String>(4);
        titles.add("活动详情");
        titles.add("评论");
        titles.add("参与人员");
        pagerAdapter.setTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicator_tab);
        tabStrip.setViewPager(viewPager);
        //评论页显示浮动按钮，离开评论页时缩回
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //浮动按钮当前是否已放大显示
            boolean scaledUp = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Visibility is forced on at the first selection; from then on the button appears
                // or disappears only by scale, since fillAfter keeps each animation's final frame.
                if (floatingButton.getVisibility() != View.VISIBLE) {
                    floatingButton.setVisibility(View.VISIBLE);
                }
                if (position == 1) {
                    // Grows from 0 to full size around the view's own center (pivot 0.5, 0.5) over
                    // 300 ms.
                    Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    floatingButton.startAnimation(animation);
                    scaledUp = true;
                } else {
                    // The shrink runs only if the button was last grown, so moves between pages 0
                    // and 2 don't replay it; e.g. 1 to 2 shrinks, then 2 to 0 does nothing.
                    if (scaledUp) {
                        Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        floatingButton.startAnimation(animation);
                        scaledUp = false;
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In preview no share menu is inflated, but the superclass still decides the return value.
        if (previewMode) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.menu_moviedate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In preview every item returns false without reaching the superclass.
        if (previewMode) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.menuShare:
                if (resolveContentView(true) != null) {
                    // Sharing runs only when resolveContentView(true) returns a view, otherwise
                    // the item is reported unhandled. The link is built by replacing "#" in the
                    // template with the detail's id.
                    ShareProxy.share(this, activityDetail.title,
                            activityDetail.dateRange + "\n" + activityDetail.cinemaName,
                            activityDetail.pics,
                            "http://moviedate.example/activity/detail/#".replace("#", activityDetail.id));
                } else {
                    return false;
                }
                break;
        }
        // Other items, and a completed share, fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnComent:
                Intent commentIntent = new Intent(this, MovieDateCommentActivity.class);
                commentIntent.putExtra("activityId", activityId);
                startActivity(commentIntent);
                break;
            case R.id.btn_news:
                Intent newsIntent = new Intent(this, WebViewActivity.class);
                newsIntent.putExtra("TITLE", "消息");
                // The message page URL carries the activity id as messageId, the current user id
                // from UserManager and messageType=1.
                newsIntent.putExtra("WEBURL", "http://moviedate.example/instantCustomerMessage/instantCustomerMessageView?messageId=" + activityId + "&userId=" + UserManager.getXdyUserId() + "&messageType=1");
                startActivity(newsIntent);
                break;
            case R.id.btnJoin:
                // For type "1", which bindDetail relabels as buying tickets, the button opens the
                // detail's url in a web view with an empty title.
                if ("1".equals(activityDetail.type)) {
                    Intent toViewIntent = new Intent(this, WebViewActivity.class);
                    toViewIntent.putExtra("WEBURL", activityDetail.url);
                    toViewIntent.putExtra("TITLE", "");
                    startActivity(toViewIntent);
                    break;
                } else {
                    // Title, time and address are read back from the bound views, so the pay
                    // screen shows the same text, including the cinema-or-address choice. The
                    // price is passed raw, and the pay screen divides it by 100.
                    String title = titleText.getText().toString();
                    double money = activityDetail.price;
                    String time = salesTimeText.getText().toString();
                    String address = salesAddressText.getText().toString();
                    Intent payIntent = new Intent(this, MovieDatePayActivity.class);
                    payIntent.putExtra("ID", activityId);
                    payIntent.putExtra("TITLE", title);
                    // The pay screen reads both as strings and asks for the password only when
                    // isNeedPass equals "1".
                    payIntent.putExtra("isNeedPass",activityDetail.isNeedPass);
                    payIntent.putExtra("password",activityDetail.password);
                    payIntent.putExtra("PAYMONEY", money);
                    payIntent.putExtra("TIME", time);
                    payIntent.putExtra("ADDRESS", address);
                    // The pay screen enforces this limit on quantity only when it is positive.
                    payIntent.putExtra("LIMIT", activityDetail.limitCount);
                    startActivity(payIntent);
                    // Each branch breaks by itself, so the join case never falls into the
                    // floating-button case below.
                    break;
                }


            case R.id.btn_floating:
                if (resolveContentView(true) != null) {
                    // Guarded like sharing; opens this activity's comment page with share text and
                    // image, which MovieDateWebActivity's share menu reuses.
                    Intent intent = new Intent(this, MovieDateWebActivity.class);
                    intent.putExtra("TITLE", activityDetail.title);
                    intent.putExtra("WEBURL"
                            , "http://moviedate.example/share/comment?activityId=#".replace("#", activityId));
                    intent.putExtra("shareData", activityDetail.dateRange + "\n" + activityDetail.cinemaName);
                    intent.putExtra("imagepath", activityDetail.pics);
                    startActivity(intent);
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered before super.onDestroy, so
        // onEvent(String) gets posted strings only during this lifetime; EventBus 2 finds handlers
        // by the onEvent name.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
