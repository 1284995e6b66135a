/*
 * Shows either a remote page or an HTML string in a WebView below the base class's top bar.
 * readIntentExtras fills webUrl, title and data, and initViews, called from createContentView,
 * branches on those fields, so the extras must already be read. A URL takes priority over the HTML
 * string. Only URL mode installs the chrome and view clients and the settings, so progress, page
 * titles and geolocation prompts work only there. Back walks the page history before reaching the
 * activity.
 */
package com.selratia.yjs.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.base.app.BaseTopBarDelayActivity;
import com.selratia.yjs.R;

public class WebViewActivity extends BaseTopBarDelayActivity {

	protected MyWebChromeClient chromeClient;
	protected WebView webView;
	protected ProgressBar progressBar;
	protected String webUrl = "";
	protected String title;
	protected String data;

	@Override
	protected void readIntentExtras() {
		final Bundle mbundle = getIntent().getExtras();
		// Assumes the intent carries extras. A missing key yields null, so webUrl's initial ""
		// becomes null when WEBURL is absent, and that null is what sends initViews to the DATA
		// branch.
		webUrl = mbundle.getString("WEBURL");
		title=mbundle.getString("TITLE");
		data = mbundle.getString("DATA");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle2(title);
	}
	
	@Override
	protected View createContentView() {
		
		final View view = getLayoutInflater().inflate(R.layout.activity_web, null);  
		initViews(view);
		return view;
	}

	protected void initViews(View view) {
		webView = (WebView) view.findViewById(R.id.webView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		// If both values are null, nothing is loaded and the page stays blank. A URL is loaded
		// even when DATA is also given. DATA alone hides the progress bar and loads the HTML with
		// no clients or settings applied.
		if ((webUrl != null) || (data != null))
		{
			if (webUrl != null)
			{
				chromeClient = new MyWebChromeClient();
				webView.setWebChromeClient(chromeClient);
				webView.setWebViewClient(new MyWebViewClient());
				WebSettings mSettings = webView.getSettings();
				mSettings.setBuiltInZoomControls(false);
				mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				mSettings.setUseWideViewPort(true);
				mSettings.setLoadWithOverviewMode(true);
				mSettings.setSavePassword(true);
				mSettings.setSaveFormData(true);
				mSettings.setJavaScriptEnabled(true);
				mSettings.setGeolocationEnabled(true);
				mSettings.setDomStorageEnabled(true);
				webView.loadUrl(webUrl);
			}else
			{
				progressBar.setVisibility(View.GONE);
				webView.loadData(data, "text/html; charset=UTF-8", null);
			}
		}

	}

	/**
	 * Feeds loading progress into the bar and hides the bar at 100. It also copies each page's
	 * title into the activity title and asks the user in a dialog before granting geolocation to
	 * an origin.
	 */
	private class MyWebChromeClient extends WebChromeClient{  

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			if (newProgress >= 100)
			{
				progressBar.setVisibility(View.GONE);
			}

		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Each way out of the dialog answers the callback once: OK grants, while Cancel and
			// dismissal deny. The third argument, false, means the decision is not kept for later
			// requests.
			new AlertDialog.Builder(WebViewActivity.this)
					.setMessage(origin + " 请求使用你的位置")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@SuppressWarnings("deprecation")
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
		}

		/**
		 * Every navigation is loaded again in this same WebView, and returning true tells the
		 * WebView the app has handled it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}  

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView's back/forward history in outState; nothing in this class reads it
		// back.
		webView.saveState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		webView.stopLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back steps through the page history while there is one; only on the first page, or for
		// other keys, does super decide.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		}else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// webView is null only if createContentView never ran.
		if (webView != null)
		{
			webView.destroy();
		}
	}
}
