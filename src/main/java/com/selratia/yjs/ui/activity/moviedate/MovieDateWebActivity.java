/*
 * A web page screen that adds sharing: besides the superclass extras it reads share text and an
 * image path, and its share item sends those with the page title and URL.
 */
package com.selratia.yjs.ui.activity.moviedate;

import android.content.Intent;
import android.view.MenuItem;

import com.selratia.yjs.R;
import com.selratia.yjs.ShareProxy;
import com.selratia.yjs.ui.activity.WebViewActivity;

public class MovieDateWebActivity extends WebViewActivity {

	private String shareData;
	private String imagePath;

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();
		Intent intent = getIntent();
		shareData = intent.getStringExtra("shareData");
		imagePath = intent.getStringExtra("imagepath");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuShare:
			ShareProxy.share(MovieDateWebActivity.this, title, shareData,
					imagePath, webUrl);
			break;
		default:
			break;
		}
		// Returns true for every item without calling super.
		return true;

	}
}
