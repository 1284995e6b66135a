/*
 * Shows one film listed as a tradable stock, identified by the CODE and NAME intent extras, and
 * lets the user rate, like, collect, share, comment on and trade it. loadData fetches the detail
 * first. Only after that reply is parsed does it fill the header, price and info views and then
 * start loadNews and loadComments, so news and comments never load if the detail request fails.
 * Comments are paged through pageNo and pageCount, which are shared by loadComments, the load-more
 * callback and the comment-posted broadcast that restarts from page one. News titles rotate in a
 * TextSwitcher driven by newsHandler. The trade buttons open a MovieBuyDialog whose confirm sends
 * either a subscription or a limit order, depending on the listing status.
 */
package com.selratia.yjs.ui.activity.television;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.app.utils.RegularHelper;
import com.app.utils.SystemHelper;
import com.app.view.properratingbar.ProperRatingBar;
import com.app.view.properratingbar.RatingListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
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
import com.selratia.yjs.okhttp.callback.JSPOSTStockScore;
import com.selratia.yjs.okhttp.callback.JSPOSTStockTrade;
import com.selratia.yjs.okhttp.callback.JSPOSTTradeApply;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.news.NewsListActivity;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.dialog.MovieBuyDialog;
import com.selratia.yjs.ui.guess.GuessDetailActivity;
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

/**
 * 影视股详情
 */
public class TelevisionDetailsActivity extends BaseTopBarNetActivity implements BaseQuickAdapter.RequestLoadMoreListener  {
    /**
     * code identifies the film in every request. status is the listing state from stockInfo and
     * decides which request the buy dialog sends on confirm.
     */
    private String code, name, status;
    /**
     * Mirrors the collect state from the detail reply. changeCollect sends its inverse and flips
     * this flag only after a successful reply.
     */
    private boolean collected;

    private ImageView ivPosterBottom, ivPoster;
    private ProperRatingBar rbScore;

    private TextView tvRatingCount, tvReleaseTime, tvType, tvDirector, tvStar, tvGrade, tvPhotos, tvLike;

    /**
     * The rating panel is inflated from gradeStub on the first grade tap, and gradeStub is then
     * nulled so the panel is inflated once. gradeView keeps the panel so submitScore can hide it.
     */
    private View gradeView;
    private ViewStub gradeStub;
    private TextView tvDesc, tvCurrentPrice, tvRiseFall, tvIssueCount, tvHolderCount;
    /**
     * Set to null after its first inflate, so later calls to showNewsSwitcher reuse the existing
     * newsSwitcher.
     */
    private ViewStub newsStub;
    private TextSwitcher newsSwitcher;

    private TextView tvCommentCount, tvBottomComment, tvShare, tvBuy, tvSell, tvGuess;
    /**
     * Comma-separated still image URLs from stockInfo. An empty or null value means there are no
     * stills to show.
     */
    private String pics;

    private BaseQuickAdapter adapter;
    /**
     * The last comment page requested or confirmed. loadComments increments it before each request
     * and rolls it back on failure, and 0 means the next request fetches page 1 and replaces the
     * list.
     */
    private int pageNo = 0;
    private int pageCount;
    /**
     * Like count from the detail reply, shown as "（n）". The like handler displays this value plus
     * one but does not write the increment back here.
     */
    private int likesCount = 0;

    /**
     * Replaced wholesale by loadNews. Its order defines the indices that the switcher's tag and
     * newsHandler refer to.
     */
    private List<News> newsList = new ArrayList<>();
    private MenuItem collectItem;

    // 轮播新闻标题
    private Handler newsHandler = new Handler() {
        // Index of the title currently shown. It is kept across restarts of the loop, so the first
        // tick after a restart continues from this value rather than from 0.
        private int index = 0;

        @Override
        public void handleMessage(Message msg) {
            // Advances and wraps the index: with three titles it cycles 1, 2, 0, 1 and so on, one
            // step every 4000 ms. The tag records the index so that a tap opens the title that is
            // on screen.
            index++;
            if (index >= newsList.size()) {
                index = 0;
            }
            newsSwitcher.setText(newsList.get(index).title);
            newsSwitcher.setTag(index);
            // Reschedules itself, so the loop keeps running until message 1 is removed in
            // showNewsSwitcher or onDestroy.
            sendEmptyMessageDelayed(1, 4000);
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager.
     */
    CommentBroadcast commentReceiver = new CommentBroadcast();

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Later code depends on both extras: code goes into every request, and name is used for
        // the title, the share text, child screens and matching Support events.
        code = getIntent().getStringExtra("CODE");
        name = getIntent().getStringExtra("NAME");
    }

    @Override
    protected void loadData() {
        JSGETTelevisionDetail jsgetTelevisionDetail = new JSGETTelevisionDetail(this, this,this,NetErrorType.NETERROR_NORMAL,new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject result) {
                // This callback runs only for a parsed detail reply. News and comments are
                // therefore requested only after the detail, and their replies arrive
                // independently of each other.
                showContentView();
                fillDetail(result);
                loadNews();
                loadComments();
            }
        });
        OkHTTP.get(new HttpParams("code", code), new HttpHeaders("token",UserManager.getToken()),jsgetTelevisionDetail);
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.television_details_activity_layout, null);
        initTopViews(view);
        initDetailViews(view);
        initBottomViews(view);
        // The stubs are only looked up here. They are inflated on demand by the grade tap and by
        // showNewsSwitcher.
        gradeStub = (ViewStub) view.findViewById(R.id.viewStub);
        newsStub = (ViewStub) view.findViewById(R.id.newsWindow);
        initCommentList(view);
        return view;
    }

    private void initTopViews(View view) {
        ivPosterBottom = (ImageView) view.findViewById(R.id.movie_img_bottom);
        ivPoster = (ImageView) view.findViewById(R.id.movie_img);
        rbScore = (ProperRatingBar) view.findViewById(R.id.movie_rating_small);
        tvRatingCount = (TextView) view.findViewById(R.id.ratingbar_count);
        tvReleaseTime = (TextView) view.findViewById(R.id.movie_release_time);
        tvType = (TextView) view.findViewById(R.id.movie_type);
        tvDirector = (TextView) view.findViewById(R.id.movie_director);
        tvStar = (TextView) view.findViewById(R.id.movie_star);

        tvGrade = (TextView) view.findViewById(R.id.btn_grade);
        tvPhotos = (TextView) view.findViewById(R.id.btn_photos);
        tvLike = (TextView) view.findViewById(R.id.btn_zan);

        // The poster and its backdrop both load from the thumbnail URL derived from code, before
        // any detail data arrives.
        ImageViewUtils.loadImage(TelevisionDetailsActivity.this, ivPoster, ImgUrlCode.getThumbUrl(code));
        ImageViewUtils.loadImage(TelevisionDetailsActivity.this, ivPosterBottom, ImgUrlCode.getThumbUrl(code));

        //评分
        tvGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login screen. For logged-in users, the first tap inflates
                // the rating panel, and later taps do nothing because gradeStub is null.
                // fillDetail and submitScore remove this listener once a score exists.
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    if (gradeStub != null) {
                        gradeView = gradeStub.inflate();
                        gradeStub = null;
                        final ProperRatingBar properRatingBarBig = (ProperRatingBar) gradeView.findViewById(R.id.movie_rating_big);
                        TextView tvCommit = (TextView) gradeView.findViewById(R.id.movie_details_commit);
                        properRatingBarBig.setRatingListenerr(new RatingListener() {
                            @Override
                            public void onRatingChanged(ProperRatingBar ratingBar) {
                                // tvGrade also stores the picked score, because submitScore reads
                                // the score back from this text.
                                tvGrade.setText(String.valueOf(ratingBar.getRating()));
                            }
                        });

                        tvCommit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitScore();
                            }
                        });
                    }
                }
            }
        });
        //剧照
        tvPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(pics)){
                    ToastHelp.showToast(v.getContext(),"暂无剧照");
                    return;
                }
                // Splitting on commas turns "a.jpg,b.jpg" into two entries, while a value without
                // a comma becomes a single entry.
                List<String> imgs = new ArrayList<String>();
                if(pics.contains(",")){
                    String[] temp=pics.split(",");
                    for (String s : temp) {
                        imgs.add(s);
                    }
                }else{
                    imgs.add(pics);
                }
                Intent intent = new Intent(TelevisionDetailsActivity.this, TelevisionImgActivity.class);
                intent.putExtra("NAME", name);
                intent.putStringArrayListExtra("images", (ArrayList<String>) imgs);
                startActivity(intent);
            }
        });
        //点赞
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpParams params = new HttpParams();
                params.put("code", code);
                JSPOSTStockLikes jspostStockLikes = new JSPOSTStockLikes(TelevisionDetailsActivity.this, null, TelevisionDetailsActivity.this, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject result) {
                        // The outcome is in result.code. Only "0" bumps the displayed count, but
                        // the message is toasted in every case.
                        JSONObject resultObj  =result.optJSONObject("result");
                        if (resultObj == null) return;
                        String infoCode=resultObj.optString("code");
                        String infoMsg=resultObj.optString("msg");
                        if ("0".equals(infoCode)) {
                            tvLike.setText("（" + (likesCount + 1) + "）");
                        }
                        ToastHelp.showToast(TelevisionDetailsActivity.this, infoMsg);
                    }
                });
                OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), jspostStockLikes);
            }
        });
    }

    private void initDetailViews(View view) {
        tvDesc = (TextView) view.findViewById(R.id.movie_desc);
        tvCurrentPrice = (TextView) view.findViewById(R.id.movie_details_current_count);
        tvRiseFall = (TextView) view.findViewById(R.id.movie_details_rise_fall_count);
        tvIssueCount = (TextView) view.findViewById(R.id.movie_details_issue_count);
        tvHolderCount = (TextView) view.findViewById(R.id.movie_details_number_humen_count);
        tvCommentCount = (TextView) view.findViewById(R.id.movie_details_comment);
    }

    private void initBottomViews(View view) {
        tvBottomComment = (TextView) view.findViewById(R.id.bottom_comment);
        tvShare = (TextView) view.findViewById(R.id.bottom_share);
        tvBuy = (TextView) view.findViewById(R.id.bottom_btn_buy);
        tvSell = (TextView) view.findViewById(R.id.bottom_btn_sell);
        tvGuess = (TextView) view.findViewById(R.id.bottom_btn_geuss);
        tvBottomComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting a comment requires login. TelevisionCommentActivity receives the same
                // CODE and NAME extras.
                if (!UserManager.isLogin()) {
                    openActivity(UserLoginActivity.class);
                } else {
                    Intent intent = new Intent(v.getContext(), TelevisionCommentActivity.class);
                    intent.putExtra("CODE", code);
                    intent.putExtra("NAME", name);
                    startActivity(intent);
                }
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The share text reuses what fillDetail wrote into the views, so before the
                    // detail loads it carries the layout's default texts. Any exception from
                    // building the text or sharing is only printed.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(name)
                            .append("(").append(code).append(")")
                            .append("\n").append("发行数量:").append(tvIssueCount.getText().toString())
                            .append("\n").append(tvDirector.getText().toString())
                            .append("\n").append(tvStar.getText().toString());
                    ShareProxy.share((Activity) v.getContext(), name, buffer.toString()
                            , ImgUrlCode.getThumbUrl(code), ConstantValue.shareStockUrl + code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds nowPrice as a Float, set by fillDetail when stockInfo is present.
                // It reaches the dialog in string form, so 12.5f becomes "12.5".
                String price = (Float) tvBuy.getTag() + "";
                showBuyDialog(tvBuy, true, code, price, status, name);
            }
        });
        tvSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = (Float) tvSell.getTag() + "";
                showBuyDialog(tvSell, false, code, price, status, name);
            }
        });
        tvGuess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TelevisionDetailsActivity.this, GuessDetailActivity.class);
                intent.putExtra("CODE", code);
                intent.putExtra("NAME", name);
                startActivity(intent);
            }
        });
    }

    private void initCommentList(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        DividerGridItemDecoration dividerItemDecoration = new DividerGridItemDecoration(this);
        // Draws a 1-unit #EDEDED line between comment rows.
        dividerItemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        dividerItemDecoration.setDividerSize(1);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data. loadComments later supplies pages through setNewData or addData.
        adapter = new BaseQuickAdapter<Comments,BaseViewHolder>(R.layout.movie_details_list_body,null) {
            @Override
            protected void convert(final BaseViewHolder helper, final Comments item) {
                // Each row binds one Comments item. support and replyCount are numbers, so they
                // are turned into text before display.
                ImageViewUtils.loadHeadImage(TelevisionDetailsActivity.this, (ImageView) helper.getView(R.id.comment_user_image), item.commentUser.headImg);
                helper.setText(R.id.movie_details_humen_name,item.commentUser.nickName);
                helper.setText(R.id.movie_details_humen_comment_context,item.comment);
                helper.setText(R.id.movie_details_icon_zan,item.support+"");
                helper.setText(R.id.movie_details_comments,item.replyCount+"");
                helper.setText(R.id.movie_details_humen_comment_date, TimeUtil.formatDateTime(item.date));
                // The like area votes "support" for this comment. It passes the position from
                // helper.getAdapterPosition(), which voteComment uses to bump the same row after success.
                helper.setOnClickListener(R.id.layout_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voteComment(true, item.id,helper.getAdapterPosition());
                    }
                });
                // Tapping elsewhere in the row opens the reply screen with the comment id, film
                // name, code, a byte 0 under COMMENT_WITCH and the row position.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TelevisionDetailsActivity.this, TelevisionReplyCommentActivity.class);
                        intent.putExtra("commentId", item.id);
                        intent.putExtra("televisionName", name);
                        intent.putExtra("CODE", code);
                        intent.putExtra("COMMENT_WITCH", (byte) 0);
                        intent.putExtra("position", helper.getAdapterPosition());
                        startActivity(intent);
                    }
                });
            }
        };
        // Scrolling to the end calls onLoadMoreRequested, which loads the next page.
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void showNewsSwitcher() {
        // With no news nothing is shown, and the stub stays uninflated.
        if (newsList == null || newsList.size() == 0)
            return;
        // Clears any pending tick, so a repeated call never runs two rotation loops at once.
        if (newsHandler != null) {
            newsHandler.removeMessages(1);
        }

        // Runs on the first call only: it inflates the news window, wires its listeners and drops
        // the stub reference.
        if (newsStub != null) {
            View view = newsStub.inflate();
            newsSwitcher = (TextSwitcher) view.findViewById(R.id.news_switcher);
            newsSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the index of the visible title, set below and by newsHandler.
                    int i = (int) newsSwitcher.getTag();
                    News news = newsList.get(i);

                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);

                    // Every img tag gets a fixed width equal to the screen width in dp minus 20,
                    // written as px. On a 1080-pixel screen with density 3 that gives 360 − 20 =
                    // 340.0px.
                    String content = news.content.replaceAll("<img", "<img style = \"width:" +
                            ((SystemHelper.getScreenWidth(TelevisionDetailsActivity.this) / metrics.density) - 20) + "px\"");
                    // When the news has a video, a centred HTML5 video is put in front of the
                    // article body. It uses the picture as background and poster, and is sized to
                    // the full screen width in dp.
                    if (!TextUtils.isEmpty(news.video)) {
                        String video = "<p style='text-align: center; background:url(" + news.pic + ") center no-repeat; '>" +
                                "<video src='" + news.video + "' poster='" + news.pic + "' width='" + (SystemHelper.getScreenWidth(TelevisionDetailsActivity.this) /
                                metrics.density) + "' controls preload></video></p>";
                        content = video + content;
                    }
                    // The page is handed over as HTML text under DATA rather than as a URL.
                    Intent intent = new Intent(TelevisionDetailsActivity.this, WebViewActivity.class);
                    intent.putExtra("TITLE", news.title);
                    intent.putExtra("DATA", content);
                    startActivity(intent);
                }
            });
            TextView tvNewsMore = (TextView) view.findViewById(R.id.news_more);
            tvNewsMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TelevisionDetailsActivity.this, NewsListActivity.class);
                    intent.putExtra("NAME", name);
                    intent.putExtra("CODE", code);
                    intent.putParcelableArrayListExtra("data", (ArrayList) newsList);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            newsStub = null;
        }

        // Display always restarts at the first title. Rotation starts only when there are at least
        // two titles, with the first change 4000 ms later.
        newsSwitcher.setText(newsList.get(0).title);
        newsSwitcher.setTag(0);
        if (newsList.size() > 1) {
            //开始循环
            newsHandler.sendEmptyMessageDelayed(1, 4000);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering makes EventBus deliver EventAction.Support events to onEvent until onDestroy
        // unregisters this activity.
        EventBus.getDefault().register(this);
        setTitle2(name);
        registerCommentReceiver();
    }
    @Override
    public void onLoadMoreRequested() {
        // Each load-more request fetches the page after pageNo.
        loadComments();
    }

    private void registerCommentReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // onReceive checks this same action string again before reloading.
        intentFilter.addAction("com.selratia.yjs.televidion.comment.ok");
        localBroadcastManager.registerReceiver(commentReceiver, intentFilter);
    }

    private void unregisterCommentReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(commentReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.television_detail_menu, menu);
        // collectItem is kept so that fillDetail and changeCollect can switch its title between
        // collect and uncollect.
        collectItem = menu.findItem(R.id.collection);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.collection:
                // Sends "0" to uncollect when the film is already collected, and "1" to collect it
                // otherwise.
                changeCollect(collected ? "0" : "1", code);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A comment-posted broadcast restarts the list: resetting pageNo to 0 makes loadComments
     * request page 1 and replace the adapter data.
     */
    private class CommentBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selratia.yjs.televidion.comment.ok".equals(intent.getAction())) {
                pageNo = 0;
                loadComments();
            }
        }

    }

    /**
     * EventBus calls this because of its onEvent name. An event carrying this film's name uses its
     * count as the adapter position to bump. For example, count 2 adds one to the third row's
     * support and redraws only that row.
     */
    public void onEvent(EventAction.Support support){
        if (name.equals(support.getName())) {
            Comments comments=(Comments)adapter.getData().get(support.getPosition());
            comments.support++;
            adapter.notifyItemChanged(support.getPosition());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the rotation loop before the views go away, then releases the receiver and the
        // EventBus registration.
        newsHandler.removeMessages(1);
        unregisterCommentReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void submitScore() {
        // The text stays "评分" until a rating is picked, so comparing against it detects an
        // unpicked score.
        if (tvGrade.getText().toString().equals("评分")) {
            ToastHelp.showToast(this, "请输入分数");
        } else {
            HttpParams params = new HttpParams();
            params.put("code", code);
            // The score sent is the rating bar value that was written into tvGrade.
            params.put("score", tvGrade.getText().toString());
            JSPOSTStockScore jspostStockScore=new JSPOSTStockScore(this, null, this, new JsonCallback.OnParseJSCallBack<String>() {
                @Override
                public void onParsed(String result) {
                    ToastHelp.showToast(TelevisionDetailsActivity.this, result);
                    // After a successful submit, grading is closed: the tap listener is removed
                    // and the panel is hidden.
                    tvGrade.setOnClickListener(null);
                    gradeView.setVisibility(View.GONE);
                }
            });
            OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), jspostStockScore);
        }
    }

    /**
     * Fills the rating, like, collect, price and info views from the detail JSON. Everything runs
     * in one try block, so the first exception stops the remaining fields from being filled and is
     * only printed. currentInfo is read with getJSONObject, so a reply without it leaves the
     * price, issue, holder and info views untouched.
     */
    private void fillDetail(JSONObject jsonObject) {
        try {
            // 影片评分
            float stockScore = (float) jsonObject.optDouble("stockScore");
            // Shows at most one decimal: 7.46 becomes "7.5" and 8.0 becomes "8".
            DecimalFormat decimalFormat = new DecimalFormat("0.#");
            rbScore.setRating(stockScore);
            SpannableString ss = new SpannableString(decimalFormat.format(stockScore));
            // Enlarges only the first character to 20dip, such as the "7" of "7.5". This needs the
            // formatted text to be non-empty.
            ss.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRatingCount.setText(ss);
            //我的评分
            float myScore = (float) jsonObject.optDouble("myScore");
            // A positive myScore means the user has already rated the film, so the score is shown
            // and grading is disabled.
            if (myScore > 0) {
                tvGrade.setText(String.valueOf(myScore));
                tvGrade.setOnClickListener(null);
            }
            likesCount = jsonObject.optInt("stockLikesCount");
            tvLike.setText("（" + likesCount + "）");
            // 是否收藏
            collected = jsonObject.optBoolean("isCollect");
            if (collected) {
                collectItem.setTitle(R.string.moviedetail_btn_unlike);
            } else {
                collectItem.setTitle(R.string.moviedetail_btn_like);
            }
            // 信息
            JSONObject jsonObject1 = jsonObject.optJSONObject("stockInfo");
            // 行情
            JSONObject jsonObject2 = jsonObject.getJSONObject("currentInfo");
            // 当前价格
            float nowPrice = (float) jsonObject2.optDouble("nowPrice");
            tvCurrentPrice.setText(nowPrice + "");
            // 涨跌幅
            float rate = (float) jsonObject2.optDouble("rate");
            // Only a negative rate turns the text green. Zero and rises keep the layout's colour.
            if (rate < 0) {
                tvRiseFall.setTextColor(getResources().getColor(R.color.common_green));
            }
            tvRiseFall.setText(rate + "%");
            // 发行数量
            double releaseCount = jsonObject2.optDouble("releaseCount");
            DecimalFormat df = new DecimalFormat("###,###");
            // Counts of 10000 or more are shown in units of 万 with no decimals: 1234567 becomes
            // 123.4567, formatted as "123万". Smaller counts are grouped, so 9999 shows as "9,999".
            if (releaseCount >= 10000) {
                tvIssueCount.setText(df.format((double) releaseCount / 10000) + "万");
            } else {
                tvIssueCount.setText(df.format(releaseCount));
            }
            // 持有人数
            int holdCount = jsonObject2.optInt("holdCount");
            tvHolderCount.setText(holdCount + "");
            // stockInfo is optional. Without it, status, the trade-button setup, the text fields
            // and pics keep their previous values.
            if (jsonObject1 != null) {
                status = jsonObject1.getString("status");
                // IPO offers subscription only, TRD offers both buy and sell, and any other status
                // hides both trade buttons.
                if ("IPO".equals(status)) {
                    tvBuy.setText("申购");
                    tvSell.setVisibility(View.GONE);
                } else if ("TRD".equals(status)) {
                    tvBuy.setText("买入");
                } else {
                    tvBuy.setVisibility(View.GONE);
                    tvSell.setVisibility(View.GONE);
                }
                // Both tags store nowPrice as a Float, which the buy and sell handlers read back.
                tvBuy.setTag(nowPrice);
                tvSell.setTag(nowPrice);
                tvReleaseTime.setText(String.format("上映:%s", jsonObject1.optString("showTime")));
                tvType.setText(String.format("类型:%s", jsonObject1.optString("filmCategory")));
                tvDirector.setText(String.format("导演:%s", jsonObject1.optString("director")));
                tvStar.setText(String.format("主演:%s", jsonObject1.optString("actor")));
                tvDesc.setText(RegularHelper.formatContent(jsonObject1.optString("content")));
                // getString throws if pics is missing. The outer catch swallows that, leaving pics
                // unchanged.
                pics = jsonObject1.getString("pics");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog from the current price and status. On confirm, the values are read back
     * through the dialog's getters, so the quantity and any values changed inside the dialog are
     * what gets sent. An "IPO" status sends a subscription with only the quantity and code, while
     * any other status sends a limit order at the dialog's price.
     */
    private void showBuyDialog(View view, final boolean isBuy, final String code, String value, String type, String name) {
        MovieBuyDialog.Builder becomeAnExpertDialog = new MovieBuyDialog.Builder(this);
        becomeAnExpertDialog.setCancelable(isBuy);
        becomeAnExpertDialog.setExtra(code);
        becomeAnExpertDialog.setPrice(value);
        becomeAnExpertDialog.setType(type);
        becomeAnExpertDialog.setTitle(name);
        becomeAnExpertDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final MovieBuyDialog.Builder finalBecomeAnExpertDialog = becomeAnExpertDialog;
        becomeAnExpertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("IPO".equals(finalBecomeAnExpertDialog.getType())) {
                    applyTrade(finalBecomeAnExpertDialog.getCountInput(),
                            finalBecomeAnExpertDialog.getExtra());
                } else {
                    placeStockOrder(finalBecomeAnExpertDialog.isCancelable(),
                            finalBecomeAnExpertDialog.getCountInput(),
                            finalBecomeAnExpertDialog.getPriceInput(),
                            finalBecomeAnExpertDialog.getExtra(), true);
                }
            }
        });
        becomeAnExpertDialog.create().show();
    }

    /**
     * Requests the page after pageNo with the user's token. The error type passed is
     * NETERROR_NONE.
     */
    private void loadComments() {
        pageNo++;
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo + "");
        params.put("code", code);
        JSGETProdComments jsgetProdComments =new JSGETProdComments(this, null, this,NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject result) {
                // The server's pageNo and pageCount replace the local values, so paging follows
                // what the reply reports.
                pageNo = result.optInt("pageNo");
                pageCount = result.optInt("pageCount");
                // Formatting an int with %1$s prints its decimal text, for example "评论(12)".
                tvCommentCount.setText(String.format(Locale.getDefault(), "评论(%1$s)",
                        result.optInt("commentsCount")));
                String commentsList = result.optString("list");
                List<Comments> listInfo = new Gson().fromJson(commentsList, new TypeToken<List<Comments>>() {
                }.getType());
                // Page 1 replaces the list, and later pages are appended.
                if (pageNo > 1) {
                    adapter.addData(listInfo);
                    adapter.loadMoreComplete();
                } else {
                    adapter.setNewData(listInfo);
                }
            }
        }){
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                // Rolls back the early increment, so the next load-more retries the same page, and
                // shows the adapter's failure state.
                pageNo--;
                adapter.loadMoreFail();
            }

            @Override
            public void onAfter(boolean isFromCache, JSONObject jsonObject, Call call, Response response, Exception e) {
                super.onAfter(isFromCache, jsonObject, call, response, e);
                // Runs after both success and failure. When the current page reaches pageCount,
                // for example page 3 of 3, load-more is ended and no further pages are requested.
                // A reply with pageCount 0 also ends it at once.
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                }
            }
        };
        OkHTTP.get(params, new HttpHeaders("token", UserManager.getToken()), jsgetProdComments);
    }

    private void loadNews() {
        JSGETInfoNews jsgetInfoNews=new JSGETInfoNews(this, this, this,NetErrorType.NETERROR_NONE, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject result) {
                // Replaces newsList with the parsed articleList. The switcher then shows the list
                // from its first title.
                String articleList = result.optString("articleList");
                newsList = new Gson().fromJson(articleList, new TypeToken<List<News>>() {
                }.getType());
                showNewsSwitcher();
            }
        });
        // Unlike the other requests here, news is fetched without the token header.
        OkHTTP.getWithoutHeaders(new HttpParams("code", code),jsgetInfoNews);
    }

    /**
     * Sends a subscription for quantity units of the given code and toasts the server's message.
     */
    private void applyTrade(String quantity, String code) {
        HttpParams params = new HttpParams();
        params.put("num", quantity);
        params.put("code", code);
        JSPOSTTradeApply jsGetCommentsTelevision=new JSPOSTTradeApply(this, null, this,new JsonCallback.OnParseJSCallBack<String>() {

            @Override
            public void onParsed(String result) {
                ToastHelp.showToast(TelevisionDetailsActivity.this, result);
            }
        });
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), jsGetCommentsTelevision);
    }


    /**
     * Sends a buy or sell order. isBuy is handed to JSPOSTStockTrade, and the request carries the
     * quantity under "quntity", the price, the code and a LIMIT or MARKET type. The only caller
     * passes true, so orders go out as LIMIT at the dialog's price.
     */
    private void placeStockOrder(boolean isBuy, String quantity, String price, String stockCode
            , boolean isLimitPrice) {
        HttpParams params = new HttpParams();
        params.put("quntity", quantity);
        params.put("price", price);
        params.put("code", stockCode);
        if (isLimitPrice) {
            params.put("type", "LIMIT");
        } else {
            params.put("type", "MARKET");
        }
        JSPOSTStockTrade jsGetCommentsTelevision=new JSPOSTStockTrade(isBuy, this, null, this, new JsonCallback.OnParseJSCallBack<String>() {

            @Override
            public void onParsed(String result) {
                ToastHelp.showToast(TelevisionDetailsActivity.this, result);
            }
        });
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), jsGetCommentsTelevision);
    }

    /**
     * status is "1" to collect and "0" to uncollect, and stockId carries the film's code.
     */
    private void changeCollect(String isCollect, String stockCode) {
        HttpParams params = new HttpParams();
        params.put("status", isCollect);
        params.put("stockId", stockCode);
        JSPOSTChangeCollect jsGetCommentsTelevision=new JSPOSTChangeCollect(this, null, this, new JsonCallback.OnParseJSCallBack<JSONObject>() {

            @Override
            public void onParsed(JSONObject result) {
                // The local flag flips only on success. The menu title and a string event posted
                // on EventBus then follow the new state.
                collected = !collected;
                if (collected) {
                    collectItem.setTitle(R.string.moviedetail_btn_unlike);
                    EventBus.getDefault().post("com.selratia.yjs.interest");
                } else {
                    collectItem.setTitle(R.string.moviedetail_btn_like);
                    EventBus.getDefault().post("com.selratia.yjs.uninterest");
                }
            }
        });
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), jsGetCommentsTelevision);
    }

    /**
     * Votes on one comment, with category "support" when isUp and "oppose" otherwise. On success,
     * the support count of the row at position is raised by one locally and that row is redrawn,
     * without reloading the page.
     */
    private void voteComment(boolean isUp, String commentId,final int position) {
        HttpParams params = new HttpParams();
        params.put("category", isUp ? "support" : "oppose");
        params.put("id", commentId);
        JSPOSTProdCommentVote jsGetCommentsTelevision=new JSPOSTProdCommentVote(this, null, this, new JsonCallback.OnParseJSCallBack<String>() {

            @Override
            public void onParsed(String result) {
                Comments comments=(Comments)adapter.getData().get(position);
                comments.support++;
                adapter.notifyItemChanged(position);
            }
        });
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), jsGetCommentsTelevision);
    }
}
