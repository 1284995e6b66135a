/*
 * Shows a two-page image guide in a ViewPager with a circle indicator and a start button. The page
 * listener fades the button in while the user swipes toward the last page, and makes it visible
 * only when the last page is selected. Tapping the button opens MainActivity without a transition
 * and closes the guide.
 */
package com.selratia.yjs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 启动页面
 */
public class GuideActivity extends Activity {
    private RelativeLayout rootLayout;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TextView startButton;

    /**
     * The page count comes from this array, and its last index decides where the start button
     * appears.
     */
    private int[] guideImages = {R.mipmap.welcome1, R.mipmap.welcome2};
    /**
     * Updated on every page selection.
     */
    private int currentPage = 0;//当前页下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.guideView);
        viewPager = (ViewPager) findViewById(R.id.guidePager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        startButton = (TextView) findViewById(R.id.startBtn);

        //点击开始按钮，进入首页面
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                // Zero animation resources turn off the transition; finish removes the guide, so
                // Back from MainActivity does not return here.
                overridePendingTransition(0, 0);
                finish();
            }
        });

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(guideImages[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }
        });

        pageIndicator.setViewPager(viewPager);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While swiping from any page but the last, the alpha follows positionOffset from
                // 0 to 1. With two images only page 0 qualifies, so halfway to page 1 the button
                // is at 0.5 alpha.
                if (position < guideImages.length - 1)
                    startButton.setAlpha(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Visible only on the last page; elsewhere it is invisible but keeps its layout
                // space.
                if (position == guideImages.length - 1)
                    startButton.setVisibility(View.VISIBLE);
                else
                    startButton.setVisibility(View.INVISIBLE);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
