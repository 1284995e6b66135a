/*
 * Shows one film's box-office guessing page: the film's details, the user's own guess and a pie
 * chart of how all guesses are spread. loadData fetches the details by the film code; on success
 * bindDetail fills the header and loadChart asks for the user's record and the chart data, which
 * showRecord draws. The bottom button opens a lazily built number-picker popup, and its OK button
 * turns three picker digits into a guess in ten-thousand units and posts it through submitGuess. A
 * successful submit reloads the chart data, so the record text and pie chart are refreshed from
 * the server.
 */
package com.selratia.yjs.ui.guess;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.ImageViewUtils;
import com.app.view.properratingbar.ProperRatingBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.rey.material.widget.Button;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETGuessChart;
import com.selratia.yjs.okhttp.callback.JSGETGuessDetail;
import com.selratia.yjs.okhttp.callback.JSPOSTGuessSave;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.StringHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

//猜票房的详情
public class GuessDetailActivity extends BaseTopBarNetActivity {
    private String name,code;
    private ImageView posterImage;
    private ProperRatingBar ratingBar;
    private TextView ratingCount,directorView,starView,typeView,releaseTimeView,bottomText;
    private LinearLayout chartContainer;
    private PopupWindow pickerPopup;
    /**
     * Set only by the picker's OK handler, then read by submitGuess and its success callback; 0
     * means nothing was picked.
     */
    long ticketValue;//针对当前影片输入的预测票房值（万为单位）
    private GraphicalView chartView;
    /**
     * Slice values from the last chart response; replaced on each successful showRecord.
     */
    private double[] values;
    private List<String> items = new ArrayList<String>();
    @Override
    protected void initData() {
        super.initData();
        // code must be set before createContentView builds the poster URL and before any request,
        // since every request sends it.
        code=getIntent().getStringExtra("CODE");
        name=getIntent().getStringExtra("NAME");
    }

    @Override
    protected void loadData() {
        OkHTTP.get(new HttpParams("code",code), new JSGETGuessDetail(this, this,this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject result) {
                // Runs only after the detail request parses successfully, and the chart request is
                // chained after it, so the chart always loads after the header is filled.
                showContentView();
                bindDetail(result);
                loadChart();
            }
        }));
    }

    @Override
    protected View createContentView() {
        View root= getLayoutInflater().inflate(R.layout.activity_guess_detail,null);
        posterImage=(ImageView)root.findViewById(R.id.movie_img);
        ratingBar=(ProperRatingBar)root.findViewById(R.id.movie_rating_small);
        ratingCount=(TextView)root.findViewById(R.id.ratingbar_count);
        directorView=(TextView)root.findViewById(R.id.movie_director);
        starView=(TextView)root.findViewById(R.id.movie_star);
        typeView=(TextView)root.findViewById(R.id.movie_type);
        releaseTimeView=(TextView)root.findViewById(R.id.movie_release_time);
        bottomText=(TextView)root.findViewById(R.id.bottom_textview);
        chartContainer=(LinearLayout)root.findViewById(R.id.piechart_container);
        ImageViewUtils.loadImage(this,posterImage,ImgUrlCode.getThumbUrl(code));//加载海报图片
        root.findViewById(R.id.bottom_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built once on first click and reused, so the picker keeps its last
                // digits between openings.
                if (pickerPopup==null) showNumberPicker();
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int statusBarHeight = r.top;//状态栏的高度
                // This reduces to decor height minus r.bottom, the space below the visible frame;
                // e.g. decor 1920, top 60, bottom 1800 gives 1920 - 1740 - 60 = 120, lifting the
                // popup 120px above the bottom edge.
                int popupHeight = getWindow().getDecorView().getHeight() - (r.bottom - r.top) - statusBarHeight;
                pickerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, popupHeight);
            }
        });
        return root;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle2(name);
    }
    /**
     * Called after the details load and again after each successful guess; the response drives
     * both the record text and the pie chart in showRecord.
     */
    private void loadChart() {
        HttpParams params = new HttpParams();
        params.put("code",code);
        params.put("type", "SUM");

        OkHTTP.get(params,new HttpHeaders("token", UserManager.getToken()), new JSGETGuessChart(this,
                null, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject json) {
                showRecord(json);
            }
        }));
    }
    private void bindDetail(JSONObject info){
        float r = (float) info.optDouble("stockScore");//影片评分
        ratingBar.setRating(r);

        // The size span covers only the first character, so a rating of 8.5 shows "8" at 20dip and
        // ".5" at the normal size.
        DecimalFormat df = new DecimalFormat("#0.#");
        String ratingR = df.format(r);
        SpannableString spanR = new SpannableString(ratingR);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
        spanR.setSpan(sizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ratingCount.setText(spanR);

        // Without stockInfo the four detail rows keep their layout text; a missing single field
        // shows "--".
        JSONObject jsonObject=info.optJSONObject("stockInfo");
        if (jsonObject!=null) {
            releaseTimeView.setText("上映:" + jsonObject.optString("showTime", "--"));
            typeView.setText("类型:" + jsonObject.optString("filmCategory", "--"));
            directorView.setText("导演:" + jsonObject.optString("director", "--"));
            starView.setText("主演:" + jsonObject.optString("actor", "--"));
        }
    }
    private void submitGuess() {
        HttpParams params = new HttpParams();
        params.put("type", "SUM");
        params.put("code", code);
        // Sent in ten-thousand units, e.g. 35200 for a guess of 352,000,000.
        params.put("value", ticketValue+"");

        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()),
                new JSPOSTGuessSave(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject json) {
                        // Refreshes the chart and the record from the server while the local text
                        // below shows the guess right away.
                        loadChart();
                        // Multiplies back to the full amount for formatting, e.g. 35200 becomes
                        // 352,000,000.
                        String content="您已参与总票房竞猜: "+StringHelper.formatWithUnit(ticketValue*10000);
                        SpannableString  boxStr = new SpannableString(content);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_primary_red));
                        boxStr.setSpan(redSpan,content.lastIndexOf(":")+1,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(36, true);
                        boxStr.setSpan(sizeSpan, content.lastIndexOf(":")+1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        bottomText.setText(boxStr);
                        // The grow-in animation plays only when the text was hidden, i.e. on the
                        // first guess for this film.
                        if (bottomText.getVisibility()==View.GONE){
                            bottomText.setVisibility(View.VISIBLE);
                            ObjectAnimator animator =ObjectAnimator.ofFloat(bottomText,"scaleY", new float[]{0f, 1f});
                            animator.setDuration(800);
                            animator.start();
                        }
                    }
        }));
    }
    /**
     * Builds the popup but does not show it; the button click shows it right after this returns.
     */
    private void showNumberPicker(){
        View numberView=getLayoutInflater().inflate(R.layout.pop_guess_numberpicker,null);
        final NumberPicker numberPickBillon= (NumberPicker) numberView.findViewById(R.id.number_billion);
        final NumberPicker numberPickMilllon= (NumberPicker) numberView.findViewById(R.id.number_million);
        final NumberPicker  numberPickMegaMilllon= (NumberPicker) numberView.findViewById(R.id.number_mega);
        // The first wheel counts hundreds of millions (0 to 30), the next two count tens of
        // millions and millions (0 to 9 each), so the largest guess is 3,099,000,000.
        numberPickBillon.setMaxValue(30);
        numberPickBillon.setMinValue(0);
        numberPickBillon.setFocusable(true);
        numberPickBillon.setFocusableInTouchMode(true);

        numberPickMilllon.setMaxValue(9);
        numberPickMilllon.setMinValue(0);
        numberPickMilllon.setFocusable(true);
        numberPickMilllon.setFocusableInTouchMode(true);

        numberPickMegaMilllon.setMaxValue(9);
        numberPickMegaMilllon.setMinValue(0);
        numberPickMegaMilllon.setFocusable(true);
        numberPickMegaMilllon.setFocusableInTouchMode(true);
        Button btn = (Button) numberView.findViewById(R.id.common_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerPopup.dismiss();
                int digtal1=numberPickBillon.getValue();
                int digtal2=numberPickMilllon.getValue();
                int digtal3=numberPickMegaMilllon.getValue();
                // Digits 3, 5, 2 give 300,000,000 + 50,000,000 + 2,000,000 = 352,000,000; the long
                // suffixes keep the products from int overflow.
                long value=digtal1*100000000l+digtal2*10000000l+digtal3*1000000l;
                // Dividing by 10000 never loses digits here, because the smallest step is one
                // million.
                ticketValue=value/10000l;//以万为单位
                // All three wheels at zero give 0, which shows a toast and sends nothing.
                if (ticketValue==0)ToastHelp.showToast(GuessDetailActivity.this,"请输入票房值");
                else    submitGuess();
            }
        });
        // Focusable is true so the picker wheels can take input; the empty BitmapDrawable
        // background together with outside touch lets a tap outside dismiss the popup.
        pickerPopup = new PopupWindow(numberView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        pickerPopup.setAnimationStyle(R.style.popwin_anim_style);
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        pickerPopup.setOutsideTouchable(true);
    }
    private void showRecord(JSONObject json){
        // record is in ten-thousand units; 0, or a missing field, hides the record line.
        int record =json.optInt("record",0);//0即是没参与过票房竞猜 单位是万
        if(record==0){
            bottomText.setVisibility(View.GONE);
        }
        else {
            bottomText.setVisibility(View.VISIBLE);
            // The span below colours and enlarges everything after the last colon, which is the
            // formatted amount alone.
            String content="您已参与总票房竞猜: "+StringHelper.formatWithUnit(record *10000L);
            SpannableString  boxStr = new SpannableString(content);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_primary_red));
            boxStr.setSpan(redSpan,content.lastIndexOf(":")+1,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(36, true);
            boxStr.setSpan(sizeSpan, content.lastIndexOf(":")+1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomText.setText(boxStr);
        }
        // A missing barLine, or an empty or absent "num" list, returns early and leaves the
        // previous chart on screen.
        JSONObject json2=json.optJSONObject("barLine");
        if (json2==null)return;
        // "num" and "item" hold JSON arrays as strings, so they are parsed a second time with
        // Gson.
        List<Double> mValues=new Gson().fromJson(json2.optString("num"), new TypeToken<List<Double>>(){}.getType());
        if (mValues==null||mValues.size()==0)return;
        values=new double[mValues.size()];
        int i=0;
        for (double value:mValues) values[i++]=value;
        items=new Gson().fromJson(json2.optString("item"), new TypeToken<List<String>>(){}.getType());
        if (values == null || items == null) return;
        // Series and colours are both cut to the shorter of values and items, so each slice gets
        // its label and colour at the same index.
        chartView = ChartFactory.getPieChartView(this, buildSeries("", values, items), buildRenderer(buildColors(values, items)));
        // The old chart is removed first so that a refresh after submitting replaces the chart
        // rather than stacking a second one.
        chartContainer.removeAllViews();
        chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    /**
     * Pairs labels with values by index and drops extras on the longer side; e.g. 4 values and 3
     * labels give 3 slices.
     */
    private CategorySeries buildSeries(String name, double[] values, List<String> items) {
        CategorySeries series = new CategorySeries(name);
        int min = Math.min(values.length, items.size());
        for (int i = 0; i < min; i++) {
            series.add(items.get(i), values[i]);
        }
        return series;
    }



    // 饼图的渲染设置，每种颜色对应一个分类
    protected DefaultRenderer buildRenderer(int[] colors) {
        // The 18, 15 and 20 sizes are in dip and are turned into pixels for the current screen
        // before use.
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setShowLegend(false);
        renderer.setShowLabels(true);
        renderer.setAntialiasing(true);
        renderer.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, getResources().getDisplayMetrics()));
        renderer.setLabelsColor(getResources().getColor(R.color.gray5));
        renderer.setLegendTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, getResources().getDisplayMetrics()));
        renderer.setLegendHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics()));
        renderer.setClickEnabled(true);
        renderer.setInScroll(true);
        renderer.setDisplayValues(true);
        // One series renderer is added per colour in order, so colour i paints slice i.
        for(int color : colors) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }


    /**
     * R.array.chart_colors must hold at least as many parseable colour strings as there are
     * slices, because each index is read directly.
     */
    private int[] buildColors(double[] values, List<String> items) {
        int length = Math.min(values.length, items.size());
        String[] colors = getResources().getStringArray(R.array.chart_colors);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = Color.parseColor(colors[i]);
        }
        return result;
    }
}
