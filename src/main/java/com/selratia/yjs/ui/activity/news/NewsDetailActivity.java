/*
 * Shows a news article's HTML body in a WebView that is added to the layout's root at runtime. The
 * body, title, optional video URL and poster image all arrive as intent extras. Image tags are
 * sized to the screen width in CSS pixels minus 20, and a centered video element is put in front
 * of the body when a video URL is present. The result is loaded as UTF-8 HTML, and the WebView's
 * timers and lifetime follow the activity's pause, resume and destroy calls.
 */
package com.selratia.yjs.ui.activity.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;

public class NewsDetailActivity extends BaseToolbarActivity {

	@InjectView(R.id.top_bar)
	Toolbar mToolbar;
	/**
	 * Created in code rather than from the layout, so it is only available after onCreate has
	 * added it to root.
	 */
	WebView webView;
	private String html, title, video, pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commone_webview);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		webView = new WebView(this);
		root.addView(webView);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 获取传递到该Activity的Bundle包
		title = getIntent().getExtras().getString("TITLE");
		html = getIntent().getExtras().getString("HTML");
		video = getIntent().getExtras().getString("VIDEO");
		pic = getIntent().getExtras().getString("PIC");

		// Injection must come before setupToolbar, which dereferences mToolbar.
		ButterKnife.inject(this);

		setupToolbar();
		// 屏幕像素密度比
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// CSS pixels are screen pixels divided by density. With screenWidth 1080 and density 3.0,
		// every "<img" becomes "<img style = \"width:340.0px\"" (1080 / 3 - 20).
		float density = dm.density;
		// 这里对指定字符串进行样式控制
		html = html.replaceAll("<img", "<img style = \"width:" + (UsxApplication.screenWidth / density - 20) + "px\"");
		// 有视频时在内容前插入video标签
		if (!TextUtils.isEmpty(video)) {
			// Both URLs are HTML-escaped before they go into attributes. The video width is the
			// full CSS width, for example 1080 / 3.0 = 360.0.
			String videoAttr = TextUtils.htmlEncode(video);
			String picAttr = pic == null ? null : TextUtils.htmlEncode(pic);
			html = "<p style='text-align: center; background:url(" + picAttr + ") center no-repeat; '><video" + " src=' "
					+ videoAttr + "' poster='" + picAttr + "' width='" + UsxApplication.screenWidth / density
					+ "'" + " controls preload></video>" + "</p>" + html;
		}

		// 加载内容
		webView.loadData(html, "text/html; charset=UTF-8", null);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// pauseTimers pauses JavaScript timers for every WebView in the process, so onResume has
		// to resume them.
		webView.pauseTimers();
		super.onPause();
	}

	@Override
	public void onResume() {
		webView.resumeTimers();
		super.onResume();
	}

	@Override
	protected void setupToolbar() {
		mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		mToolbar.setTitle("新闻");
		setToolbarTitle(title);
		setSupportActionBar(mToolbar);
		mToolbar.setBackgroundColor(getResources().getColor(R.color.color_topbar));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Left empty because this screen sends no requests of its own.
	 */
	@Override
	public <T> void notifyFailure(int requestCode, int requestType, T obj) {
	}

	@Override
	public <T> void notifySuccess(int requestCode, int requestType, T obj) {
	}

}
