/*
 * Shows the quote screen for one listed item, identified by the CODE, NAME and TYPE extras that
 * initData reads. createContentView builds the views, removes the video tab and the share button
 * unless TYPE is MICRO, and shows the day K-line chart first. loadData fetches the detail for the
 * code, stores status, chart data and prices in fields, and fills the quote labels. The segmented
 * tabs call showChart, which swaps tagged fragments inside chartContent and sets the allowed
 * orientation, while onConfigurationChanged resizes that area and hides the rest of the screen in
 * landscape. Buy and sell open a MovieBuyDialog whose confirm button posts either a subscription
 * or a limit trade.
 */
package com.selratia.yjs.ui.activity.stockmarket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.ConstantValue;
import com.selratia.yjs.R;
import com.selratia.yjs.ShareProxy;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETProdMarketDetail;
import com.selratia.yjs.okhttp.callback.JSPOSTStockTrade;
import com.selratia.yjs.okhttp.callback.JSPOSTTradeApply;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.ui.activity.television.TelevisionStarDetailsActivity;
import com.selratia.yjs.ui.dialog.MovieBuyDialog;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketKChartsFragment;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketKVedioFragment;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketTimeLineFragment;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.StringHelper;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 股市动态详情（电影，明星，微电影）
 */
public class StockMarketDetailActivity extends BaseTopBarNetActivity implements RadioGroup.OnCheckedChangeListener {

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;

    private TextView moneyText;// 当前价格
    private TextView rateText;// 当前涨跌
    private TextView ratePercentText;// 开盘涨跌

    private TextView todayKText;// 今开
    private TextView yesterdayEarnText;// 昨收
    private TextView highestText;// 最高
    private TextView lowestText;// 最低
    private TextView dealNumberText;// 成交量
    private TextView swapPercentText;// 换手率
    private TextView dealAmountText;// 成交额
    private TextView totalMarketValueText;// 总市值

    private View footerView;
    private TextView buyText;
    private TextView sellText;
    private TextView shareText;
    private RelativeLayout chartContent;

    /**
     * At most two decimals and no trailing zeros, so 3.14159 prints as 3.14 and 2.0 as 2; used for
     * both change figures in updateQuote.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.##");

    // 视频播放
    private SegmentedGroup chartsNav;
    private RadioButton videoRadio;

    private String code;

    private String name;

    /**
     * Must be non-null by the time createContentView runs, because that method calls equals on it
     * directly; MICRO enables the video tab and sharing, and STAR routes the menu to the star
     * screen.
     */
    public String type;

    // 交易状态，停牌？
    private String status;

    // 日k线
    private String dayLine;
    // 分时总线
    private String timeLine;
    // 现价
    private float nowPrice;
    // 今开
    private float openPrice;
    // 封面
    private String coverUrl;
    // 产品地址
    private String productUrl;
    // 分类
    private String category;
    //学校
    private String school;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // These three extras are the only inputs to this screen; every request, title and
        // navigation target below uses them.
        code = intent.getStringExtra("CODE");
        name = intent.getStringExtra("NAME");
        type = intent.getStringExtra("TYPE");
    }

    /**
     * The request is keyed only by code; the callback runs on a parsed response and sets every
     * field before it touches the labels.
     */
    @Override
    protected void loadData() {
        // 获取微电影、影视、明星详情
        OkHTTP.get(new HttpParams("code", code), null,
                new JSGETProdMarketDetail(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject json) {
                        // The opt getters never throw on absent keys: a missing nowPrice or
                        // openPrice becomes NaN, and every label and dialog price that uses them
                        // then shows NaN.
                        status = json.optString("status");
                        dayLine = json.optString("dayLine");
                        timeLine = json.optString("timeLine");
                        nowPrice = (float) json.optDouble("nowPrice");
                        openPrice = (float) json.optDouble("openPrice");
                        JSONObject mp = json.optJSONObject("mp");
                        // Cover, product, category and school are assigned only when the mp object
                        // is present; otherwise they keep their earlier values, which start out
                        // null.
                        if (mp != null) {
                            // Relative paths from mp are joined onto fixed bases, so the video
                            // fragment receives full addresses.
                            coverUrl = String.format(Locale.getDefault(), "http://www.filmmarket.example/images/micro/%s",
                                    mp.optString("coverUrl"));
                            productUrl = String.format(Locale.getDefault(),"http://assets.filmmarket.example/%s",
                                    mp.optString("productUrl"));
                            category = mp.optString("type");
                            school=mp.optString("school");
                        }
                        // Labels are refreshed after the fields are assigned, because updateQuote
                        // reads nowPrice and openPrice rather than the JSON for those two values.
                        updateViews();
                        updateQuote(json);
                    }
                }));
    }

    /**
     * Android calls this only when the activity handles the orientation change itself; otherwise
     * it is recreated. Portrait restores the toolbar, a non-fullscreen window and a 16:9 chart
     * area, while landscape leaves only the chart, filling the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getToolbar().setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The FLAG_FULLSCREEN bit is cleared in the window attributes and then written back,
            // because changing the copy alone has no effect until setAttributes is called.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            // FLAG_LAYOUT_NO_LIMITS is added in landscape and removed here, so the window extends
            // past the screen decorations only while fullscreen.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Height is width times 9/16; a 1080-pixel width gives 607.5, which the int cast
            // truncates to 607.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    SystemHelper.getScreenWidth((Context)this), (int)(SystemHelper.getScreenWidth((Context)this)*9/16f));
            chartContent.setLayoutParams(lp);

            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);

            chartsNav.setVisibility(View.VISIBLE);

            footerView.setVisibility(View.VISIBLE);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // With the rest of the screen hidden, MATCH_PARENT on both axes gives the chart or
            // video the whole window.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            chartContent.setLayoutParams(lp);

            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);

            chartsNav.setVisibility(View.GONE);

            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView() {
        // Inflates the layout and wires the views; type must already be set here, since the tab
        // setup below dereferences it.
        View view = getLayoutInflater().inflate(R.layout.stock_market_detail_activity, null);

        moneyText = (TextView) view.findViewById(R.id.detail_money);
        rateText = (TextView) view.findViewById(R.id.detail_rate);
        ratePercentText = (TextView) view.findViewById(R.id.detail_rate_percent);

        todayKText = (TextView) view.findViewById(R.id.today_k);
        yesterdayEarnText = (TextView) view.findViewById(R.id.yesterday_earn);

        highestText = (TextView) view.findViewById(R.id.highest);
        lowestText = (TextView) view.findViewById(R.id.lowest);
        dealNumberText = (TextView) view.findViewById(R.id.deal_number);
        swapPercentText = (TextView) view.findViewById(R.id.swap_percent);
        dealAmountText = (TextView) view.findViewById(R.id.deal_amount);
        totalMarketValueText = (TextView) view.findViewById(R.id.total_market_value);

        firstLayout = (LinearLayout) view.findViewById(R.id._layout_01);
        secondLayout = (LinearLayout) view.findViewById(R.id._layout_02);

        footerView = view.findViewById(R.id.stock_market_footerView);
        buyText = (TextView) view.findViewById(R.id.stock_market_buy);
        sellText = (TextView) view.findViewById(R.id.stock_market_sell);

        shareText = (TextView) view.findViewById(R.id.stock_market_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, such as a context that is not an Activity, is printed and the
                // share is dropped without any message to the user.
                try {
                    StringBuffer buffer = new StringBuffer();
                    // Builds name(code), then the source school and the category on separate
                    // lines; StringBuffer writes a null school or category as the word null.
                    buffer.append(name).append("(").append(code).append(")").append("\n")
                            .append("作品出处:").append(school).append("\n")
                            .append("分类:").append(category);
                    ShareProxy.share((Activity)v.getContext(), name, buffer.toString(),
                            ImgUrlCode.getThumbUrl(code), ConstantValue.shareStockUrl+code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // video & charts
        chartContent = (RelativeLayout) view.findViewById(R.id.chart_content);

        chartsNav = (SegmentedGroup) view.findViewById(R.id.charts_nav);
        videoRadio = (RadioButton) view.findViewById(R.id.video);

        chartsNav.setOnCheckedChangeListener(this);

        // Every type other than MICRO loses the video tab. updateBackground is called after the
        // removal so the segment borders match the buttons that remain.
        if (!type.equals("MICRO")) {
            chartsNav.removeView(videoRadio);
            chartsNav.updateBackground();
            shareText.setVisibility(View.GONE);
        } else {
            shareText.setVisibility(View.VISIBLE);
        }

        // 购买
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is passed as text, so 12.5f becomes "12.5" and a missing price becomes
                // "NaN"; the dialog receives the status held at the moment of the click.
                showBuyDialog(true, code, nowPrice + "", status, name);
            }
        });
        // 出售
        sellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog(false, code, nowPrice + "", status, name);
            }
        });

        // 停牌状态操作，或替换掉，或隐藏掉
        if ("IPO".equals(status)) {
            // IPO keeps only one button, relabelled as subscribe. TRD shows both buy and sell. Any
            // other status, including null, hides the whole footer. The check uses status as it
            // stands when this method runs.
            footerView.setVisibility(View.VISIBLE);
            buyText.setText("申购");
            sellText.setVisibility(View.GONE);
        } else if ("TRD".equals(status)) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }


        // The K-line tab opens first; its fragment is created once, with dayLine as it stands now.
        showChart(R.id.charts_kline_nav);

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stockmarket_right_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every menu item opens a details screen: STAR goes to the star page and all other types to
     * the television page, both keyed by NAME and CODE; returning true consumes the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if ("STAR".equals(type)) {
            intent = new Intent(this, TelevisionStarDetailsActivity.class);
        } else {
            intent = new Intent(this, TelevisionDetailsActivity.class);
        }
        intent.putExtra("NAME", name);
        intent.putExtra("CODE", code);
        startActivity(intent);
        return true;
    }

    /**
     * 出售、购买
     *
     * @param buy    true 购买
     * @param code   代码
     * @param price  价格
     * @param status 状态
     */
    private void showBuyDialog(final boolean buy, final String code, final String price, final String status, final String name) {
        // The builder holds the trade parameters. The confirm handler reads them back from the
        // builder, so it uses the quantity and values the dialog holds when confirm is pressed.
        final MovieBuyDialog.Builder builder = new MovieBuyDialog.Builder(StockMarketDetailActivity.this);
        // 购买、出售
        builder.setCancelable(buy);
        // 代码
        builder.setExtra(code);
        // 价格
        builder.setPrice(price);
        // 购买、申购
        builder.setType(status);
        // 二级标题
        builder.setTitle(name);
        // 显示dialog
        builder.create().show();
        builder.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An IPO status sends a subscription carrying only quantity and code. Any other
                // status places a trade whose freezed argument is always true, so it goes out as
                // LIMIT at the dialog's price.
                if ("IPO".equals(builder.getType())) {
                    // 申购
                    submitTradeApply(builder.getCountInput(),builder.getExtra());
                } else {
                    // 购买
                    submitStockTrade(builder.isCancelable(),builder.getCountInput(),builder.getPriceInput(),builder.getExtra(),true);
                }
            }
        });
    }

    /**
     * 购买申请
     * @param num  数量
     * @param code 代码
     */
    private void submitTradeApply(final String num, final String code) {
        // Posts num and code with the user token as a header; the parsed reply string is shown as
        // a toast.
        HttpParams params = new HttpParams();
        params.put("num", num);
        params.put("code", code);
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()),
                new JSPOSTTradeApply(this,null,this,new JsonCallback.OnParseJSCallBack<String>() {
                    @Override
                    public void onParsed(String s) {
                    ToastHelp.showToast(StockMarketDetailActivity.this,s);
                    }
                }));
    }

    /**
     * 股市 - 平台交易
     *
     * @param buy   买卖
     * @param quantity      数量
     * @param priceStr      股价
     * @param code          代码
     * @param freezed       是否限价交易
     */
    private void submitStockTrade( final boolean buy, String quantity, String priceStr, String code, final boolean freezed) {
        HttpParams params = new HttpParams();
        // Quantity is sent under the key quntity; renaming it changes the request body.
        params.put("quntity", quantity);
        params.put("price", priceStr + "");
        params.put("code", code);
        // freezed selects LIMIT over MARKET. The buy flag goes to JSPOSTStockTrade, not into the
        // params.
        params.put("type", freezed ? "LIMIT" : "MARKET");// 限价交易
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()),
                new JSPOSTStockTrade(buy, this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
                    @Override
                    public void onParsed(String s) {
                        ToastHelp.showToast(StockMarketDetailActivity.this, s);
                    }
                }));
    }
    private void updateViews() {
        showContentView();
    }

    /**
     * 更新行情详情
     *
     * @param json result
     */
    private void updateQuote(JSONObject json) {
        // A null response leaves every label unchanged.
        if (null != json) {
            // 涨跌幅
            float _rate = (float) json.optDouble("rate");
            // The price uses float's default string form rather than priceFormat, so 12.5f shows
            // as 12.5星币.
            moneyText.setText(nowPrice + "星币");
            // The server rate is shown with an explicit sign: 1.234 gives +1.23%, -0.5 gives
            // -0.5%, and 0 gives +0%.
            if (_rate < 0) {
                ratePercentText.setText(priceFormat.format(_rate) + "%");
            } else {
                ratePercentText.setText("+" + priceFormat.format(_rate) + "%");
            }

            // Computed locally as now minus open, for example 12.5 - 12.0 = 0.5, which is shown as
            // +0.5.
            float rate = nowPrice - openPrice;
            if (rate < 0) {
                rateText.setText(priceFormat.format(rate));
            } else {
                rateText.setText("+" + priceFormat.format(rate));
            }

            todayKText.setText("今开\n" + openPrice);
            yesterdayEarnText.setText("昨收\n" + openPrice);
            highestText.setText("最高\n" + json.optDouble("maxPrice"));
            lowestText.setText("最低\n" + json.optDouble("minPrice"));
            swapPercentText.setText("换手率:" + json.optDouble("turnoverRate") + "%");
            dealNumberText.setText("成交量:" + json.optDouble("totalTradeVol"));

            // Market value goes through a float and its string form into formatStringWithUnit,
            // while trade money goes into formatWithUnit as a double.
            float val = (float) json.optDouble("marketVal");
            totalMarketValueText.setText("总市值:" + StringHelper.formatStringWithUnit(val + ""));
            dealAmountText.setText("成交额:" + StringHelper.formatWithUnit(json.optDouble("totalTradeMoney")));
        }
    }

    /**
     * Hides every existing chart fragment, then shows or adds the one for the tab id, all in one
     * transaction. Fragments are reused by tag, so each one keeps the data it was created with. An
     * unknown id leaves all of them hidden.
     */
    private void showChart(int id) {


        FragmentManager fm = getSupportFragmentManager();
        Fragment kFagment = fm.findFragmentByTag("kline");
        Fragment timeFragment = fm.findFragmentByTag("timeline");
        Fragment videoFragment = fm.findFragmentByTag("video");

        FragmentTransaction transaction = fm.beginTransaction();
        if (kFagment != null) {
            transaction.hide(kFagment);
        }
        if (timeFragment != null) {
            transaction.hide(timeFragment);
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        switch (id) {
            case R.id.video:// 视频
                // Only video may rotate with the sensor, which brings onConfigurationChanged into
                // play; the box starts at 16:9 of the screen width.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                int width = SystemHelper.getScreenWidth((Context)this);
                int height = (int)(width * 9/16f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                chartContent.setLayoutParams(lp);

                if (videoFragment == null) {
                    transaction.add(R.id.chart_content, StockMarketKVedioFragment.newInstance(coverUrl, productUrl), "video");
                } else {
                    transaction.show(videoFragment);
                }
                break;
            case R.id.charts_kline_nav:// 日K

                // Chart tabs lock portrait, so leaving the video tab in landscape rotates the
                // screen back.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                width = SystemHelper.getScreenWidth((Context)this);
                // Zero height with weight 1 lets the parent LinearLayout give the chart whatever
                // height the other rows leave.
                lp = new LinearLayout.LayoutParams(width, 0, 1f);
                chartContent.setLayoutParams(lp);

                if (kFagment == null) {
                    transaction.add(R.id.chart_content, StockMarketKChartsFragment.newInstance(dayLine), "kline");
                } else {
                    transaction.show(kFagment);
                }
                break;
            case R.id.charts_time_line_nav:// 分时线
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                width = SystemHelper.getScreenWidth((Context)this);
                lp = new LinearLayout.LayoutParams(width, 0, 1f);
                chartContent.setLayoutParams(lp);

                if (timeFragment == null) {
                    transaction.add(R.id.chart_content, StockMarketTimeLineFragment.newInstance(timeLine, nowPrice, openPrice), "timeline");
                } else {
                    transaction.show(timeFragment);
                }
                break;
        }
        // Committed once, so the hide and show steps take effect together.
        transaction.commit();
    }

    /**
     * The segmented tabs pass their checked id straight to showChart.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showChart(checkedId);
    }
}
