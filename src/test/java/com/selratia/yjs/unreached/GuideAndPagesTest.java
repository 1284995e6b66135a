package com.selratia.yjs.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.AdActivity;
import com.selratia.yjs.ui.activity.news.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guide pages and the two web screens, started the way their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndPagesTest {

    @Test
    public void lastGuidePageOpensMain() throws Exception {
        // by name: GuideActivity compiles only together with MainActivity (Start area)
        Activity a = Robolectric.setupActivity(Class.forName("com.selratia.yjs.ui.activity.GuideActivity").asSubclass(Activity.class));
        View start = a.findViewById(R.id.startBtn);
        assertEquals(View.INVISIBLE, start.getVisibility());
        ((ViewPager) a.findViewById(R.id.guidePager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals("com.selratia.yjs.ui.activity.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adShowsTheLinkedPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("LINK", "http://moviedate.example/topic/ad.html").putExtra("NAME", "活动");
        AdActivity a = Robolectric.buildActivity(AdActivity.class, i).setup().get();
        WebView web = (WebView) a.findViewById(R.id.ad_web_view);
        assertEquals("http://moviedate.example/topic/ad.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsDetailShowsTheArticle() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("TITLE", "票房快讯").putExtra("HTML", "<p>周末票房破亿</p><img src='a.png'>");
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
        WebView web = (WebView) ((LinearLayout) a.findViewById(R.id.root)).getChildAt(0);
        String data = shadowOf(web).getLastLoadData().data;
        assertTrue(data, data.contains("周末票房破亿") && data.contains("<img style"));
    }
}
