/*
 * Shows a swipeable series of guide pages, with one indicator image per page and a start button
 * that leaves the guide. The ScrollLayout reports page changes through onPageChanged.
 * setCurrentIndicator then disables the indicator of the page now shown and re-enables the one it
 * left. The start button hides the pages and indicators, opens WebActivity with a fixed address as
 * WEBURL, and finishes this activity so that back does not return to the guide.
 */
package com.selratia.yjs.ui.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.WebActivity;

/**
 * 引导页Activity
 */
public class GuideActivity extends Activity implements OnViewChangeListener {
    private static final String TAG = "Guide";
    ScrollLayout scrollLayout;
    LinearLayout indicatorLayout;

    RelativeLayout mainLayout;

    private ImageView[] indicators;

    private int pageCount;

    private int currentPage;

    private Button startButton;

    /**
     * Acts only on the start button's id; any other id falls to the default branch and does
     * nothing.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startBtn:
                    scrollLayout.setVisibility(View.GONE);
                    indicatorLayout.setVisibility(View.GONE);
                    mainLayout.setBackgroundColor(Color.WHITE);
                    Intent intent = new Intent(GuideActivity.this, WebActivity.class);
                    intent.putExtra("WEBURL", "http://www.guide-site.example/raidersInfo.html");
                    GuideActivity.this.startActivity(intent);
                    GuideActivity.this.finish();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }


    private void initViews() {
        scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
        indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
        startButton = (Button) findViewById(R.id.startBtn);
        startButton.setOnClickListener(startClickListener);
        // Indicators are matched to pages by index, so the indicator layout needs at least as many
        // ImageView children as the scroll layout has pages.
        pageCount = scrollLayout.getChildCount();
        indicators = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setTag(Integer.valueOf(i));
        }

        currentPage = 0;
        // A disabled indicator marks the page on screen; the first page starts out marked.
        indicators[currentPage].setEnabled(false);
        // 设置翻页切换时的监听
        scrollLayout.setOnViewChangeListener(this);

    }


    @Override
    public void onPageChanged(int whichPage) {
        setCurrentIndicator(whichPage);
    }

    private void setCurrentIndicator(int position) {
        // Ignores indexes outside 0 to pageCount-1 and repeats of the current page; with 3 pages,
        // a position of -1 or 3 returns at once.
        if (position < 0 || position > pageCount - 1 || currentPage == position) {
            return;
        }

        indicators[currentPage].setEnabled(true);
        indicators[position].setEnabled(false);

        currentPage = position;
    }

}
