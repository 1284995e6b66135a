/*
 * Shows the detail screen for one star stock, picked by the CODE and NAME intent extras: a profile
 * header, price figures, a picture strip, a rotating news headline and a paged comment list, plus
 * like, collect, share, comment and trade actions. loadData fetches the detail record. Once it
 * parses, bindDetail fills the header and trade buttons, and then loadNews and loadComments send
 * their own requests. Comment paging lives in pageNo and pageCount, which are driven by the
 * adapter's load-more callback, by a local broadcast that restarts from page one, and by rollback
 * on error. The two ViewStubs are inflated at most once and then nulled. The news Handler
 * messages, the comment receiver and the EventBus registration made here are all released in
 * onDestroy.
 */
package com.selratia.yjs.ui.activity.television;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.ConstantValue;
import com.selratia.yjs.R;
import com.selratia.yjs.ShareProxy;
import com.selratia.yjs.action.EventAction;
import com.selratia.yjs.data.entity.Comments;
import com.selratia.yjs.data.entity.News;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETInfoNews;
import com.selratia.yjs.okhttp.callback.JSGETProdComments;
import com.selratia.yjs.okhttp.callback.JSGETTelevisionDetail;
import com.selratia.yjs.okhttp.callback.JSPOSTChangeCollect;
import com.selratia.yjs.okhttp.callback.JSPOSTProdCommentVote;
import com.selratia.yjs.okhttp.callback.JSPOSTStockLikes;
import com.selratia.yjs.okhttp.callback.JSPOSTStockTrade;
import com.selratia.yjs.okhttp.callback.JSPOSTTradeApply;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.PhotoActivity;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.news.NewsListActivity;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.dialog.MovieBuyDialog;
import com.selratia.yjs.utils.ImgUrlCode;
import com.selratia.yjs.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TelevisionStarDetailsActivity extends BaseTopBarNetActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Last comment page loaded, where 0 means none yet. The next loadComments then asks for page 1
     * and replaces the list instead of appending to it.
     */
    private int pageNo = 0;
    /**
     * Total page count from the last comments response; once pageNo reaches it, load-more is
     * switched off.
     */
    private int pageCount;
    /**
     * Set from the server's isCollect flag in bindDetail and flipped after each collect response.
     * It decides which status the collect button sends and which icon is shown.
     */
    private boolean collected;
    /**
     * Like count from the detail response. After a successful like the button shows one more than
     * this, but the field itself is not changed.
     */
    private int likesCount = 0;
    private String stockCode;
    private String stockName;
    /**
     * Trade status from stockInfo.status. "IPO" shows only a subscribe button, "TRD" shows buy and
     * sell, and any other value hides both. It is also handed to the trade dialog as its type.
     */
    private String tradeStatus;

    private TextView introText;
    private RoundedImageView starHead;
    private ImageView collectBtn;
    private TextView bornDateText;
    private TextView signCompanyText;
    private TextView likeBtn;

    /**
     * Non-null until showPictures first inflates it; from then on imgView holds the inflated
     * layout and is reused.
     */
    private ViewStub imgStub;
    private View imgView;
    private TextView placardCountText;

    /**
     * Nulled after the first inflate in bindNews, so the switcher and its click listeners are
     * wired only once.
     */
    private ViewStub newsStub;
    private TextSwitcher newsSwitcher;

    private TextView currentCountText;
    private TextView riseFallText;
    private TextView issueCountText;
    private TextView holdCountText;
    private TextView commentCountText;

    private RecyclerView recyclerView;
    private BaseQuickAdapter commentAdapter;

    private TextView bottomComment;
    private TextView bottomShare;
    private TextView buyBtn;
    private TextView sellBtn;

    private PopupWindow introPopup;

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this when the list is scrolled to its end. loadComments advances
        // pageNo itself, so no page number is passed here.
        loadComments();
    }

    /**
     * Handles the local "comment posted" broadcast. Resetting pageNo to 0 makes loadComments fetch
     * page 1 and replace the whole list through setNewData, so the new comment shows and older
     * pages are dropped.
     */
    private class CommentBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.selratia.yjs.televidion.comment.ok".equals(action)) {
                pageNo = 0;
                loadComments();
            }
        }
    }

    private CommentBroadcast commentReceiver = new CommentBroadcast();

    private void registerCommentReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app's
        // process reach the receiver; onDestroy unregisters it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selratia.yjs.televidion.comment.ok");
        localBroadcastManager.registerReceiver(commentReceiver, intentFilter);
    }

    private void unregisterCommentReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle bundle = getIntent().getExtras();
        // getString with a default gives empty strings when the keys are absent, so later requests
        // and titles get "" rather than null.
        stockCode = bundle.getString("CODE", "");
        stockName = bundle.getString("NAME", "");
    }

    @Override
    protected void loadData() {
        // The detail request comes first. Its callback shows the content and binds the detail
        // before the news and comment requests go out, so those requests only start once the
        // header views are filled.
        OkHTTP.get(new HttpParams("code", stockCode),
                new HttpHeaders("token", UserManager.getToken()), new JSGETTelevisionDetail(this, this,
                        this,
                        NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject jsonObject) {
                        showContentView();
                        bindDetail(jsonObject);
                        loadNews();
                        loadComments();
                    }

                }));
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the returned view is the screen body that this activity
        // supplies as its content view.
        View contentView = getLayoutInflater().inflate(R.layout.activity_detail_television_star_layout, null);

        introText = (TextView) contentView.findViewById(R.id.star_introduction);
        starHead = (RoundedImageView) contentView.findViewById(R.id.star_head);
        collectBtn = (ImageView) contentView.findViewById(R.id.icon_collect_btn);
        bornDateText = (TextView) contentView.findViewById(R.id.star_born_data);
        signCompanyText = (TextView) contentView.findViewById(R.id.sign_company);
        likeBtn = (TextView) contentView.findViewById(R.id.btn_zan);

        imgStub = (ViewStub) contentView.findViewById(R.id.viewStub__img);

        newsStub = (ViewStub) contentView.findViewById(R.id.newsWindow);

        currentCountText = (TextView) contentView.findViewById(R.id.movie_details_current_count);
        riseFallText = (TextView) contentView.findViewById(R.id.movie_details_rise_fall_count);
        issueCountText = (TextView) contentView.findViewById(R.id.movie_details_issue_count);
        holdCountText = (TextView) contentView.findViewById(R.id.movie_details_number_humen_count);
        commentCountText = (TextView) contentView.findViewById(R.id.movie_details_comment);

        // The intro text and the head image both open the same popup, whose HTML bindDetail stores
        // in starHead's tag.
        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntroPopup();
            }
        });

        starHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIntroPopup();
            }
        });

        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting needs a login. When the star is already collected the button sends
                // status "0", otherwise "1".
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    toggleCollect(collected ? "0" : "1", stockCode);
                }
            }
        });

        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a like for this code. The label changes only when result.code is "0",
                // while the server message is toasted either way; a missing result object shows
                // nothing.
                HttpParams params = new HttpParams();
                params.put("code", stockCode);
                OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTStockLikes(TelevisionStarDetailsActivity.this, null, TelevisionStarDetailsActivity.this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject jsonObject) {
                        JSONObject resultJS = jsonObject.optJSONObject("result");
                        if (resultJS == null) return;
                        String code = resultJS.optString("code");
                        String message = resultJS.optString("msg");
                        if ("0".equals(code)) {
                            // For example, with likesCount 12 the label becomes "（13）". Because
                            // likesCount is not updated, a second success still shows "（13）".
                            likeBtn.setText("（" + (likesCount + 1) + "）");
                        }

                        ToastHelp.showToast(TelevisionStarDetailsActivity.this, message);
                    }
                }));
            }
        });

        // The head image comes straight from the stock code, so it can load before the detail
        // response arrives.
        ImageViewUtils.loadHeadImage(this, starHead, ImgUrlCode.getImageUrl(stockCode));

        setupCommentList(contentView);

        setupBottomBar(contentView);

        return contentView;
    }

    private void setupCommentList(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // Builds a vertical list with a 1 px #EDEDED divider and a SimpleLoadMoreView footer, with
        // this activity as the load-more listener.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration dividerItemDecoration = new DividerGridItemDecoration(this);
        dividerItemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        dividerItemDecoration.setDividerSize(1);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts with null data; loadComments fills it page by page.
        commentAdapter = new BaseQuickAdapter<Comments, com.chad.library.adapter.base.BaseViewHolder>(R.layout
                .movie_details_list_body, null) {
            @Override
            protected void convert(final BaseViewHolder holder, final Comments comment) {
                ImageView commentUserImage = (ImageView) holder.getView(R.id.comment_user_image);
                ImageViewUtils.loadHeadImage(TelevisionStarDetailsActivity.this, commentUserImage, comment.commentUser.headImg);
                holder.setText(R.id.movie_details_humen_name, comment.commentUser.nickName);
                holder.setText(R.id.movie_details_humen_comment_context, comment.comment);
                holder.setText(R.id.movie_details_icon_zan, "" + comment.support);
                holder.setText(R.id.movie_details_comments, "" + comment.replyCount);
                holder.setText(R.id.movie_details_humen_comment_date, TimeUtil.formatDateTime(comment.date));

                holder.setOnClickListener(R.id.movie_details_icon_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the holder's adapter position at click time rather than bind time,
                        // so the vote updates the row that was actually tapped.
                        voteComment(true, comment.id, holder.getAdapterPosition());
                    }
                });

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reply screen with the comment id, the star's name and code,
                        // and the row position. onEvent later matches Support events by that name
                        // and position.
                        Intent replyIntent = new Intent(TelevisionStarDetailsActivity.this, TelevisionReplyCommentActivity.class);
                        replyIntent.putExtra("commentId", comment.id);
                        replyIntent.putExtra("televisionName", stockName);
                        replyIntent.putExtra("CODE", stockCode);
                        replyIntent.putExtra("COMMENT_WITCH", (byte) 0);
                        replyIntent.putExtra("position", holder.getAdapterPosition());
                        startActivity(replyIntent);
                    }
                });
            }
        };
        // The footer shows loading, end and failure states, driven by the loadMoreComplete,
        // loadMoreEnd and loadMoreFail calls in loadComments.
        commentAdapter.setLoadMoreView(new SimpleLoadMoreView());
        commentAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(commentAdapter);
    }

    private void setupBottomBar(View contentView) {
        bottomComment = (TextView) contentView.findViewById(R.id.bottom_comment);
        bottomShare = (TextView) contentView.findViewById(R.id.bottom_share);
        buyBtn = (TextView) contentView.findViewById(R.id.bottom_btn_buy);
        sellBtn = (TextView) contentView.findViewById(R.id.bottom_btn_sell);
        bottomComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a comment needs a login; otherwise the comment screen opens with this
                // star's code and name.
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                }else {
                    Intent intent = new Intent(v.getContext(), TelevisionCommentActivity.class);
                    intent.putExtra("CODE", stockCode);
                    intent.putExtra("NAME", stockName);
                    startActivity(intent);
                }

            }
        });

        bottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the share text from the name, the code, the displayed issue count and the
                // sign company. Any exception, such as the view context not being an Activity, is
                // printed and the tap does nothing.
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append(stockName).append("(").append(stockCode).append(")").append("\n");
                    sb.append("发行数量:").append(issueCountText.getText().toString()).append("\n");
                    sb.append(signCompanyText.getText().toString());

                    ShareProxy.share((Activity) v.getContext(), stockName, sb.toString(), ImgUrlCode.getImageUrl(stockCode),
                            ConstantValue.SHARE_URL + stockCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Float price that bindDetail stores. String concatenation turns
                // 12.5f into "12.5" for the dialog.
                String price = "" + ((Float) buyBtn.getTag());
                showBuyDialog(buyBtn, true, stockCode, price, tradeStatus, stockName);
            }
        });

        sellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = "" + ((Float) sellBtn.getTag());
                showBuyDialog(sellBtn, false, stockCode, price, tradeStatus, stockName);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on stockName already being set from the intent extras by this point; otherwise
        // the title would be null.
        setTitle2(stockName);
        // Registration lets EventBus deliver EventAction.Support to onEvent. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        registerCommentReceiver();
    }

    private void loadComments() {
        // The counter is advanced before the request. A success overwrites it with the server's
        // pageNo, and an error steps it back so the same page is retried.
        pageNo += 1;

        HttpParams params = new HttpParams();
        params.put("pageNo", "" + pageNo);
        params.put("code", stockCode);
        OkHTTP.get(params, new HttpHeaders("token", UserManager.getToken()), new JSGETProdComments(this, null, this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                // The server's page number replaces the local counter, so the two stay in
                // agreement even if the server answers a different page.
                pageNo = jsonObject.optInt("pageNo");
                pageCount = jsonObject.optInt("pageCount");
                // The header shows the total comment count; with 27 comments it reads "评论(27)".
                commentCountText.setText(String.format(Locale.getDefault(), "评论(%1$s)", jsonObject.optInt("commentsCount")));

                Gson gson = new Gson();
                List<Comments> list = gson.fromJson(jsonObject.optString("list"), new TypeToken<List<Comments>>() {
                }.getType());
                // Page 1 replaces the adapter data, and later pages are appended.
                if (pageNo > 1) {
                    commentAdapter.addData(list);
                } else {
                    commentAdapter.setNewData(list);
                }
                // For example, pageNo 3 with pageCount 3 shows the end footer and disables
                // loading. pageNo 1 of 3 re-enables it. An empty result with pageCount 0 also ends
                // loading.
                if (pageNo >= pageCount) {
                    commentAdapter.setEnableLoadMore(false);
                    commentAdapter.loadMoreEnd();
                } else {
                    commentAdapter.setEnableLoadMore(true);
                    commentAdapter.loadMoreComplete();
                }

            }
        }) {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                pageNo--;
                commentAdapter.loadMoreFail();
            }
        });
    }

    private void createIntroPopup(String content) {

        // An empty or null intro is replaced by a "no data" placeholder so the popup never opens
        // blank.
        if (TextUtils.isEmpty(content)) {
            content = "暂无数据";
        }

        WebView webView = new WebView(this);
        // The content is treated as HTML in UTF-8, so the intro's markup is rendered rather than
        // shown as text.
        webView.loadData(content, "text/html; charset=UTF-8", null);

        // The popup is half the screen height, for example 1920 >> 1 = 960 px.
        int dis = SystemHelper.getScreenHeight(this) >> 1;

        // A focusable popup takes key and touch input first, so Back dismisses it instead of
        // leaving the activity.
        introPopup = new PopupWindow(webView, ViewGroup.LayoutParams.MATCH_PARENT, dis, true);
        introPopup.setAnimationStyle(R.style.popwin_anim_style);
        // A non-null background together with outside touchability lets a tap outside the popup
        // dismiss it.
        introPopup.setBackgroundDrawable(new BitmapDrawable());
        introPopup.setOutsideTouchable(true);
        //关闭时恢复背景亮度
        introPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = TelevisionStarDetailsActivity.this.getWindow().getAttributes();
                lp.alpha = 1.0f;
                TelevisionStarDetailsActivity.this.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Flips the local flag on any parsed response rather than reading a state back from the
     * server. The icon follows the new value.
     */
    private void toggleCollect(final String status, final String stockId) {
        HttpParams params = new HttpParams();
        params.put("status", status);
        params.put("stockId", stockId);
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTChangeCollect(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                collected = !collected;
                if (collected) {
                    collectBtn.setImageResource(R.mipmap.icon_collected);
                } else {
                    collectBtn.setImageResource(R.mipmap.icon_collect);
                }
            }
        }));

    }

    /**
     * vote true sends category "support" and false sends "oppose". On success the server string is
     * toasted, and only the row at position has its support count raised (4 becomes 5) and
     * redrawn.
     */
    private void voteComment(boolean vote, String id, final int position) {
        HttpParams params = new HttpParams();
        params.put("category", vote ? "support" : "oppose");
        params.put("id", id);
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTProdCommentVote
                (this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
                    @Override
                    public void onParsed(String s) {
                        ToastHelp.showToast(TelevisionStarDetailsActivity.this, s);
                        Comments comments = (Comments) commentAdapter.getData().get(position);
                        comments.support += 1;
                        commentAdapter.notifyItemChanged(position);
                    }
                }));
    }

    /**
     * EventBus finds this method by its onEvent name. Events for other star names are ignored, and
     * the position indexes commentAdapter's current data, so it must match the list order at the
     * time the event was posted.
     */
    public void onEvent(EventAction.Support action) {
        if (stockName.equals(action.getName())) {
            Comments comments = (Comments) commentAdapter.getData().get(action.getPosition());
            comments.support += 1;
            commentAdapter.notifyItemChanged(action.getPosition());
        }
    }

    private void bindDetail(JSONObject jsonObject) {
        JSONObject starStockJS = jsonObject.optJSONObject("starStock");

        // optBoolean gives false when isCollect is missing, so the uncollected icon is the
        // default.
        boolean isCollect = jsonObject.optBoolean("isCollect");
        if (isCollect) {
            collected = true;
            collectBtn.setImageResource(R.mipmap.icon_collected);
        } else {
            collected = false;
            collectBtn.setImageResource(R.mipmap.icon_collect);
        }

        likesCount = jsonObject.optInt("stockLikesCount");
        likeBtn.setText("（" + likesCount + "）");

        if (starStockJS != null) {
            // The birthday is split on '-' as year-month-day, so "1990-03-25" gives month 3 and
            // day 25. A missing key, too few parts or a non-number falls back to "--".
            String zodiac = null;
            try {
                String bornDate = starStockJS.getString("brithday");
                String[] date = bornDate.split("-");
                int month = Integer.parseInt(date[1]);
                int day = Integer.parseInt(date[2]);
                // An out-of-range month makes getZodiac index past its table, and that exception
                // also ends in "--".
                zodiac = getZodiac(month, day);
            } catch (Exception e) {
                zodiac = "--";
            }

            bornDateText.setText(zodiac);
            signCompanyText.setText(starStockJS.optString("signCompany"));
        }

        JSONObject stockInfoJS = jsonObject.optJSONObject("stockInfo");
        if (stockInfoJS != null) {
            // Pictures are shown only when stockInfo is present; an empty pics string leaves the
            // stub uninflated.
            String pics = stockInfoJS.optString("pics");

            showPictures(pics);
        }

        // The intro HTML is parked in the head view's tag for showIntroPopup. It is null without
        // stockInfo, and the popup then shows the placeholder.
        String intro = stockInfoJS != null ? stockInfoJS.optString("content") : null;
        starHead.setTag(intro);

        JSONObject currentInfoJS = jsonObject.optJSONObject("currentInfo");
        // Price and rate are printed as float text, for example 12.5 and "-3.2%".
        float nowPrice = (float) currentInfoJS.optDouble("nowPrice");
        currentCountText.setText("" + nowPrice);
        float rate = (float) currentInfoJS.optDouble("rate");
        // A negative rate turns the text green; zero or positive keeps the layout's colour.
        if (rate < 0) {
            riseFallText.setTextColor(0xFF00_FF00);
        }
        riseFallText.setText(rate + "%");
        // "###,###" prints no fraction digits. 1234567 becomes 123.4567, shown as "123万", while
        // 8500 is shown as "8,500".
        double num = currentInfoJS.optDouble("releaseCount");
        DecimalFormat decimalFormat = new DecimalFormat("###,###");
        if (num >= 10000) {
            issueCountText.setText(decimalFormat.format(num / 10000) + "万");
        } else {
            issueCountText.setText(decimalFormat.format(num));
        }
        int holdCount = currentInfoJS.optInt("holdCount");
        holdCountText.setText("" + holdCount);

        if (stockInfoJS != null) {
            // IPO   申购
            tradeStatus = stockInfoJS.optString("status");
            // Without a TRD status, only the subscribe path stays reachable: sell is hidden for
            // IPO, and both buttons are hidden for other statuses.
            if ("IPO".equals(tradeStatus)) {
                buyBtn.setText("申购");
                sellBtn.setVisibility(View.GONE);
            } else if ("TRD".equals(tradeStatus)) {
                buyBtn.setText("买入");
            } else {
                buyBtn.setVisibility(View.GONE);
                sellBtn.setVisibility(View.GONE);
            }

            // Both buttons carry the same current price, which their click handlers read back as
            // the dialog's default price.
            buyBtn.setTag(nowPrice);
            sellBtn.setTag(nowPrice);
        }
    }

    /**
     * r[i] is the last day of month i+1 that still belongs to the previous sign. Stepping m down
     * by one when d <= r[m-1] turns the month into an index into c. For example, 3/15 gives index
     * 2 and 3/25 gives index 3. December 25 gives index 12, whose entry repeats the first name, so
     * late December wraps around.
     */
    public static String getZodiac(int m, int d) {
        String[] c = {"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
        int[] r = new int[]{20, 18, 20, 20, 20, 21, 22, 22, 22, 22, 21, 21};

        m = (d <= r[m - 1]) ? (m - 1) : m;

        return m >= 0 ? c[m] : c[11];
    }

    private void showPictures(String pics) {
        if (!TextUtils.isEmpty(pics)) {
            final List<String> pictures = new ArrayList<>();
            // A comma-separated list becomes one entry per part, and a value without commas
            // becomes a single picture.
            if (pics.contains(",")) {
                String[] temp = pics.split(",");
                for (String s : temp) {
                    pictures.add(s);
                }
            } else {
                pictures.add(pics);
            }

            // Inflates the stub on the first call only; nulling it keeps later calls reusing
            // imgView.
            if (imgStub != null) {
                imgView = imgStub.inflate();
                imgStub = null;
            }

            // A new adapter is built on each call, so repeated calls replace the strip with the
            // latest list.
            RecyclerView recyclerView = (RecyclerView) imgView.findViewById(R.id.recyclerview_horizontal);
            placardCountText = (TextView) imgView.findViewById(R.id.placard_right_img);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            BaseQuickAdapter adapter = new com.chad.library.adapter.base.BaseQuickAdapter<String,
                    com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_horizontal_image,
                    pictures) {
                @Override
                protected void convert(final BaseViewHolder holder, final String o) {
                    ImageView imageView = (ImageView) holder.getView(R.id._img);
                    ImageViewUtils.loadImage(TelevisionStarDetailsActivity.this, imageView, o);
                    holder.setOnClickListener(R.id._img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent photoIntent = new Intent(TelevisionStarDetailsActivity.this, PhotoActivity.class);
                            // The photo viewer gets the tapped index and the full list. The cast
                            // holds because pictures is built as an ArrayList.
                            photoIntent.putExtra("position", holder.getAdapterPosition());
                            photoIntent.putStringArrayListExtra("images", (ArrayList<String>) pictures);
                            startActivity(photoIntent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
            // The counter shows how many pictures there are; tapping it opens the image screen for
            // the whole set.
            placardCountText.setText("" + pictures.size());
            placardCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TelevisionStarDetailsActivity.this, TelevisionImgActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) pictures);
                    intent.putExtra("NAME", stockName);
                    startActivity(intent);
                }
            });
        }
    }

    private void showBuyDialog(View v, final boolean isBuy, final String code, String price, String tradeStatus, String
            stockName) {
        final MovieBuyDialog.Builder builder = new MovieBuyDialog.Builder(this);
        // The dialog's cancelable flag carries the buy or sell choice. The positive button reads
        // it back through isCancelable() as the trade direction.
        builder.setCancelable(isBuy);
        builder.setExtra(code);
        builder.setPrice(price);
        builder.setType(tradeStatus);
        builder.setTitle(stockName);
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
                // For IPO only the entered count is sent, to applyTrade. Otherwise the count and
                // the entered price go to submitTrade as a limit order.
                if ("IPO".equals(builder.getType())) {
                    applyTrade(builder.getCountInput(), builder.getExtra());
                } else {
                    // 买入 或者 卖出
                    submitTrade(builder.isCancelable(), builder.getCountInput(), builder.getPriceInput(), builder.getExtra(), true);
                }
            }
        });

        MovieBuyDialog buyDialog = builder.create();
        buyDialog.show();
    }

    private void applyTrade(String num, String code) {
        HttpParams params = new HttpParams();
        params.put("num", num);
        params.put("code", code);
        // Sends the subscription count for the code and toasts the server's reply string.
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTTradeApply(this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                ToastHelp.showToast(TelevisionStarDetailsActivity.this, s);
            }
        }));

    }

    /**
     * direction is handed to the callback constructor rather than sent as a parameter. type true
     * sends "LIMIT" and false sends "MARKET"; the only call here passes true.
     */
    private void submitTrade(boolean direction, String quantity, String price, String code, boolean type) {
        HttpParams params = new HttpParams();
        params.put("quntity", quantity);
        params.put("price", price);
        params.put("code", code);
        if (type) {
            params.put("type", "LIMIT");
        } else {
            params.put("type", "MARKET");
        }

        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTStockTrade(direction, this,
                null, this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                ToastHelp.showToast(TelevisionStarDetailsActivity.this, s);
            }
        }));
    }

    /**
     * Created with no Looper argument, so it runs on the thread that creates the activity. Each
     * message 1 advances the headline and schedules the next one 4000 ms later.
     */
    private Handler newsHandler = new Handler() {

        private int index = 0;

        @Override
        public void handleMessage(Message msg) {
            index++;
            // The index wraps, so three items show in the order 0, 1, 2, 0.
            if (index >= newsList.size()) {
                index = 0;
            }

            newsSwitcher.setText(newsList.get(index).title);
            // The switcher's tag records which item is showing, so a tap opens that item.
            newsSwitcher.setTag(Integer.valueOf(index));
            sendEmptyMessageDelayed(1, 4000);
        }
    };

    private void showIntroPopup() {
        // The popup is built only on first use; if starHead's tag changes later, the popup keeps
        // its first content.
        if (introPopup == null) {
            createIntroPopup((String) starHead.getTag());
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the popup is open; the dismiss listener restores alpha to
        // 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBar = outRect.top;
        // For example, a 1920 px decor with a visible frame from 72 to 1794 gives 1920 - 1722 - 72
        // = 126, so the popup sits 126 px above the decor's bottom edge.
        int moveY = getWindow().getDecorView().getHeight() - (outRect.bottom - outRect.top) - statusBar;

        introPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, moveY);
    }

    /**
     * Replaced by each loadNews response. It can become null when articleList is absent, because
     * Gson returns null for empty input, and bindNews checks for that.
     */
    private List<News> newsList = new ArrayList<>();

    private void loadNews() {
        OkHTTP.get(new HttpParams("code", stockCode), new JSGETInfoNews(this, this,
                this, NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                Gson gson = new Gson();
                newsList = gson.fromJson(jsonObject.optString("articleList"), new
                        TypeToken<List<News>>() {
                        }.getType());

                bindNews();
            }
        }));
    }

    private void bindNews() {
        // With no news the stub stays uninflated and no rotation starts.
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        if (newsHandler != null) {
            // Clears any pending rotation message so a second bindNews does not start a second
            // 4000 ms loop.
            newsHandler.removeMessages(1);
        }
        if (newsStub != null) {
            View view = newsStub.inflate();
            newsSwitcher = (TextSwitcher) view.findViewById(R.id.news_switcher);
            newsSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer set on every headline change, so the tap maps to the
                    // item currently shown.
                    int index = (int) newsSwitcher.getTag();
                    News news = newsList.get(index);
                    WindowManager wm = (WindowManager) TelevisionStarDetailsActivity.this.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);

                    // Gives each inline image a CSS width of the screen width in dp minus 20. With
                    // 1080 px at density 3 this is 360 - 20 = 340.
                    String content = news.content.replaceAll("<img", "<img style = \"width:" + ((SystemHelper.getScreenWidth(TelevisionStarDetailsActivity.this) / outMetrics.density) - 20) + "px\"");

                    boolean hasVideo = false;
                    if (!TextUtils.isEmpty(news.video)) {
                        hasVideo = true;
                    }
                    if (hasVideo) {
                        // When a video is present, a centred video element with the picture as
                        // poster is put before the article body.
                        content = "<p style='text-align: center; background:url(" + news.pic + ") center no-repeat; '><video src='" + news.video + "' poster='" + news.pic + "' width='" + (SystemHelper.getScreenWidth(TelevisionStarDetailsActivity.this) / (outMetrics.density)) + "' controls preload></video></p>" + content;
                    }

                    Intent intent = new Intent(TelevisionStarDetailsActivity.this, WebViewActivity.class);
                    intent.putExtra("TITLE", news.title);
                    intent.putExtra("DATA", content);
                    startActivity(intent);
                }
            });

            TextView moreView = (TextView) view.findViewById(R.id.news_more);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TelevisionStarDetailsActivity.this, NewsListActivity.class);
                    intent.putExtra("NAME", stockName);
                    intent.putExtra("CODE", stockCode);
                    // The whole news list goes to the list screen as parcelables, along with the
                    // star's name and code.
                    intent.putParcelableArrayListExtra("data", (ArrayList) newsList);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });

            newsStub = null;
        }

        // The first headline is shown right away, and rotation starts only when there are at least
        // two items.
        newsSwitcher.setText(newsList.get(0).title);
        newsSwitcher.setTag(Integer.valueOf(0));
        if (newsList.size() > 1) {
            newsHandler.sendEmptyMessageDelayed(1, 4000);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes pending messages so the handler stops posting to this activity after it is
        // destroyed, then releases the receiver and the EventBus registration.
        newsHandler.removeMessages(1);
        unregisterCommentReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
