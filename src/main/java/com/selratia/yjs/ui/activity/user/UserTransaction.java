/*
 * Lists a user's transaction records page by page in a pull-to-refresh list that only loads more
 * from the bottom. onCreate binds the views, sets up the toolbar and the list, then requests page
 * 1. Replies arrive in notifySuccess or notifyFailure, matched by transactionRequest. requestPage
 * stores the requested page in loadingPageNo. notifySuccess copies it to pageNo only when the
 * reply holds a transaction array, so a failed or empty load does not move paging forward.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.TransRecord;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.TransactionAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserTransaction extends BaseToolbarActivity {

	private TransactionAdapter adapter;
	@InjectView(R.id.error_view)
	TextView error_view;
	@InjectView(R.id.refreshlistview)
	PullToRefreshListView mListView;
	@InjectView(R.id.top_bar)
	Toolbar mToolbar;

	private List<TransRecord> records = new ArrayList<TransRecord>();

	/**
	 * Last page whose reply was added to records.
	 */
	int pageNo = 1;
	/**
	 * Page of the request currently in flight, copied to pageNo on success.
	 */
	private int loadingPageNo = 1;
	private static final int transactionRequest = -1;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.common_refreshlist);
		ButterKnife.inject(this);
		setupToolbar();
		initToast();
		requestPage(true, pageNo);
	}

	private void initToast() {
		// Universal Image Loader pauses image loading while the list is touch-scrolled (true) but
		// not while it flings (false).
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		// Only pulls from the end are allowed, so refreshes only append later pages.
		mListView.setMode(Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for pageNo + 1. Because pageNo moves only on success, pulling again after a
				// failed load retries the same page.
				if (!mListView.r() && mListView.s()) {
					UserTransaction.this.requestPage(false, pageNo + 1);
				}
			}
		});

		adapter = new TransactionAdapter(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * loadingPageNo is set only once the early return is passed, so a skipped call leaves the page
	 * in flight unchanged.
	 */
	private void requestPage(boolean toProgress, int pageNo) {
		if (isProgressShowing()) {
			return;
		}
		if (toProgress) {
			showProgress();
		}
		loadingPageNo = pageNo;
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		AppHttp.getWithKey(UsxApplication.context, transactionRequest, tag, params,
				"http://www.app-server.example/i/transRecord.json");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent datas) {
		if (requestCode == UserTransaction.this.requestCode
				&& resultCode == 1) {
			requestPage(true, pageNo);
		}
	}

	private void showEmptyView() {
		error_view.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		error_view.setVisibility(View.GONE);
	}

	@Override
	public <T> void notifyFailure(int requestType, int errCode, T err) {
		hideProgress();
		switch (requestType) {
		// Errors map through StatusCodeHelp: ERROR_UNKNOWN shows a login-type message,
		// HTTP_UNAUTHORIZED logs the user out, and anything else shows err as a String.
		case transactionRequest:
			switch (errCode) {
			case StatusCodeHelp.ERROR_UNKNOWN:
				showToast(StatusCodeHelp.getErrorMessage(
						StatusCodeHelp.TYPE_LOGIN, errCode));
				break;
			case StatusCodeHelp.HTTP_UNAUTHORIZED:
				this.logout();
				break;
			default:
				showToast((String) err);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public <T> void notifySuccess(int requestType, int status, T result) {
		hideProgress();
		switch (requestType) {
		case transactionRequest:
			// The refresh indicator is completed only for this request type, before parsing.
			mListView.onRefreshComplete();
			JSONObject jo = JSONParse.parseJsonObject((String) result);
			if (null != jo) {
				List<TransRecord> trds = JSONParse.parseArray(jo
						.getString("transRecord"), TransRecord.class);
				if (null != trds) {
					// For example, with page 2 loaded, a pull sends 3 and success here sets pageNo
					// to 3.
					pageNo = loadingPageNo;
					hideEmptyView();
					this.records.addAll(trds);
					adapter.setRecords(this.records);
					// Checked after the append, because an empty array still leaves any earlier
					// pages on screen.
					if (adapter.getCount() == 0)
						showEmptyView();
					else
						hideEmptyView();
				} else {
					// A reply without the array shows the empty view, even if records from earlier
					// pages are still listed.
					showEmptyView();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Needs mToolbar already bound by ButterKnife.inject. getSupportActionBar refers to this
	 * toolbar only after setSupportActionBar.
	 */
	@Override
	protected void setupToolbar() {
		mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		mToolbar.setTitle(R.string.user_business_record);
		setSupportActionBar(mToolbar);
		
		mToolbar.setBackgroundColor(getResources().getColor(
				R.color.colorPrimary));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
