/*
 * Shows a vertical list of news items that arrive in the launching intent, and opens a tapped item
 * as an HTML page in WebViewActivity. parseIntent copies the extras into fields, and
 * initRecyclerView builds an adapter over the news list. Each row's click handler builds the HTML
 * body and starts the web view screen with TITLE and DATA extras. On entry, a circular reveal
 * shrinks a mask from the back button's area to nothing. Pressing back plays the reverse growth,
 * then finishes with no window transition.
 */
package com.selratia.yjs.ui.activity.news;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.app.BaseActivity;
import com.app.utils.ImageViewUtils;
import com.app.utils.SystemHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.News;
import com.selratia.yjs.ui.activity.WebViewActivity;

import android.view.ViewAnimationUtils;

import java.util.List;

public class NewsListActivity extends BaseActivity {

    private TextView backButton;
    /**
     * Filled from the "data" parcelable extra. The adapter is built directly over this list, so it
     * must already be set when initRecyclerView runs.
     */
    private List<News> news;
    private String name;
    private String code;
    /**
     * Overlay that the enter and exit circular reveals animate. Each animation's end handler sets
     * it GONE.
     */
    private View maskView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_layout;
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none.
        name = getIntent().getExtras().getString("NAME");
        code = getIntent().getExtras().getString("CODE");
        news = getIntent().getParcelableArrayListExtra("data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecyclerView();
        backButton = (TextView) findViewById(R.id.newsBack);
        maskView = findViewById(R.id.maskview);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reveal centre is the back button's midpoint in its parent's coordinates. For
                // example, left 0 and right 100 give cx 50.
                int cx = (backButton.getLeft() + backButton.getRight()) / 2;
                int cy = (backButton.getTop() + backButton.getBottom()) / 2;
                // The radius is the hypotenuse of the larger horizontal and vertical distances
                // from the centre to the button's edges. With width 100 and cx 50, the horizontal
                // term is 50. With top 20, bottom 80 and height 60, cy is 50 and the vertical term
                // is max(50, 10) = 50. The radius is then about 70.7.
                float finalRadius = (float) Math.hypot(Math.max(cx, backButton.getWidth() - cx), Math.max(cy, backButton.getHeight() - cy));
                // The radius grows from 0 to finalRadius, so the mask spreads outward from the
                // button.
                Animator animator = ViewAnimationUtils.createCircularReveal(maskView, cx, cy, 0, finalRadius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(400);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The entry animation left the mask GONE, so it has to be made visible
                        // again before it can be seen growing.
                        maskView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        maskView.setVisibility(View.GONE);
                        // Finishing only after the animation ends lets the whole reveal play.
                        // overridePendingTransition(0, 0) stops the default window animation from
                        // running on top of it.
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.start();
            }
        });
        /**
         * 进入的Ui效果
         */
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on a global layout pass, once the button has real bounds. Before
                // layout, its left, top, width and height are still 0.
                int centerX = (backButton.getLeft() + backButton.getRight()) / 2;
                int centerY = (backButton.getTop() + backButton.getBottom()) / 2;
                float max = backButton.getWidth();
                float max1 = backButton.getHeight();
                float finalRadius = (float) Math.hypot(Math.max(centerX, max - centerX),
                        Math.max(centerY, max1 - centerY));
                // The reverse of the exit effect: the radius shrinks from finalRadius to 0,
                // uncovering the screen under the mask.
                Animator animator = ViewAnimationUtils.createCircularReveal(maskView, centerX, centerY, finalRadius, 0);

                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(400);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        maskView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.start();

                // Removing the listener limits the entry animation to a single run. Without it,
                // every later layout pass would start a new reveal.
                backButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    /**
     * Sets up a vertical, fixed-size list that binds each News item to the item_news layout.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news, news) {
            @Override
            protected void convert(final BaseViewHolder helper, final News news) {

                // Splits actionTime on hyphens and shows the second and third parts joined by a
                // slash, so "x-05-17" gives "05/17". A null actionTime, or one with fewer than
                // three parts, throws and shows "--" instead.
                try {
                    String[] split = news.actionTime.split("-");
                    helper.setText(R.id.newsTime, split[1] + "/" + split[2]);
                } catch (Exception e) {
                    helper.setText(R.id.newsTime, "--");
                }
                helper.setText(R.id.newsTitle, news.title);
                helper.setText(R.id.newsSubTitle, news.newsLead);
                helper.setText(R.id.newsTime, news.actionTime);

                // Whether the three image views show depends on video, not pic. Rows with a video
                // show them and load pic into newsImage as the thumbnail.
                if (TextUtils.isEmpty(news.video)) {
                    helper.setVisible(R.id.image, false);
                    helper.setVisible(R.id.newsImage, false);
                    helper.setVisible(R.id.newsVideoImage, false);
                } else {
                    helper.setVisible(R.id.image, true);
                    helper.setVisible(R.id.newsImage, true);
                    helper.setVisible(R.id.newsVideoImage, true);
                    ImageViewUtils.loadImage(NewsListActivity.this, (ImageView) helper.getView(R.id.newsImage), news.pic);
                }
                // Clicks on newsRead are forwarded to the row itself, so both open the same detail
                // page.
                helper.setOnClickListener(R.id.newsRead, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.getConvertView().performClick();
                    }
                });
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the display density so the page widths below can be converted from
                        // pixels to CSS pixels.
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        // Adds an inline width to every "<img" tag: SystemHelper.getScreenWidth
                        // divided by density, minus 20. With a width of 1080 and density 3.0, that
                        // is 340.
                        String content = news.content.replaceAll("<img", "<img style = \"width:" + (SystemHelper.getScreenWidth(v.getContext()) / dm.density - 20) + "px\"");


                        // For video items, a centred paragraph goes in front of the body. It has
                        // pic as its background and holds a video element with controls and pic as
                        // its poster. The video is sized to the full width divided by density,
                        // without the 20 subtracted.
                        if (!TextUtils.isEmpty(news.video)) {
                            content = "<p style='text-align: center; background:url(" + news.pic + ") center no-repeat; '>" +
                                    "<video src=' " + news.video + "' poster='" + news.pic + "' width='" + (SystemHelper.getScreenWidth(v.getContext()) / dm.density) + "' controls preload></video>" +
                                    "</p>" + content;
                        }
                        // WebViewActivity receives the title and the finished HTML string, not a
                        // URL.
                        Intent intent = new Intent(NewsListActivity.this, WebViewActivity.class);
                        intent.putExtra("TITLE", news.title);
                        intent.putExtra("DATA", content);
                        NewsListActivity.this.startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
