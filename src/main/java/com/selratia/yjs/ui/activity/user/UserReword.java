/*
 * Shows a user's reward total and a paged reward log in a pull-to-refresh list. onCreate binds the
 * views, sets up the toolbar and the list, then requests a page. The HTTP reply comes back through
 * notifySuccess or notifyFailure, matched by rewardRequest. notifySuccess appends the parsed
 * records to the shared records list that the adapter shows, stores the server's page number and
 * animates the reward total. Pulling from the start clears the list and reloads page 1; pulling
 * from the end asks for the next page.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.entity.Record;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.MyRewordAdapter;
import com.selratia.yjs.utils.RandomHelper;
import com.selratia.yjs.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserReword extends BaseToolbarActivity {

	private MyRewordAdapter adapter;
	@InjectView(R.id.my_reword_list)
	PullToRefreshListView mListView;
	@InjectView(R.id.my_reword_num)
	TextView num;
	@InjectView(R.id.error_view)
	TextView error_view;
	@InjectView(R.id.top_bar)
	Toolbar mToolbar;
	private int reward;
	/**
	 * Request type passed to AppHttp and matched again in both callbacks to pick the reply
	 * handling.
	 */
	private  static  final  int  rewardRequest =1;
	/**
	 * Starts at the int default 0, so the first request from onCreate sends pageNo 0. After each
	 * reply it holds the page number the server returned.
	 */
	int pageNo;
	/**
	 * Builds up across pages and is handed whole to the adapter. Only a pull from the start clears
	 * it.
	 */
	List<Record> records = new ArrayList<Record>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reword_listview);
		ButterKnife.inject(this);
		setupToolbar();
		initToast();
		requestPage(true, pageNo);
	}

	private void initToast() {
		adapter = new MyRewordAdapter(this);
		mListView = (PullToRefreshListView) findViewById(R.id.my_reword_list);
		num = (TextView) findViewById(R.id.my_reword_num);
		// BOTH allows pulls at either end; onRefresh tells them apart with getCurrentMode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// Reset and clear before sending, so the page-1 reply replaces the list
					// instead of adding to it.
					pageNo = 1;
					records.clear();
					UserReword.this.requestPage(false, pageNo);
				} else if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Does not advance pageNo itself. If the last reply reported page 2, this
					// sends 3, and pageNo becomes 3 only when notifySuccess reads it from the next
					// reply.
					UserReword.this.requestPage(false, pageNo + 1);
				}
			}
		});

	}

	/**
	 * Returns without sending while a progress indicator is showing, so a pull made during a load
	 * sends nothing. Only onCreate and onActivityResult pass true; pulls rely on the list's own
	 * refresh indicator.
	 */
	private void requestPage(boolean toProgress, int pageNo) {
		if (isProgressShowing()) {
			return;
		}
		if (toProgress) {
			showProgress();
		}
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		AppHttp.getWithKey(UsxApplication.context, rewardRequest, tag, params,
				"http://www.app-server.example/i/rewardRecord.json");
	}

	// 奖励数字翻滚
	void showRollingNumber(final TextView roller, int time, final String finish) {
		// After 1 ms, then every 10 ms, posts a string to the UI thread that keeps each '.' of
		// finish and turns every other character into a random digit from 0 to 9. For example,
		// "12.5" might show as "80.3".
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int len = finish.length();
						String random = new String();
						for (int i = 0; i < finish.length(); ++i) {
							if (finish.charAt(i) != '.') {
								random = random
										+ Integer.valueOf(
												RandomHelper.randomInt(0, 9))
												.toString();
							} else {
								random += ".";
							}
						}
						roller.setText(random);
					}
				});
			}
		};
		// Fires once after time ms. It cancels the random timer first so no new ticks are
		// scheduled, then sets the final text on the UI thread and cancels itself. With time 1000
		// the digits roll about 100 times.
		final Timer timer1 = new Timer();
		TimerTask task1 = new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						roller.setText(finish);
						timer1.cancel();
					}
				});
			}
		};

		timer.schedule(task, 1, 10);
		timer1.schedule(task1, time);
	}

	/**
	 * Reloads the page held in pageNo when the request code equals the inherited requestCode and
	 * the result code is 1. records is not cleared here, so the reloaded entries are appended.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent datas) {
		if (requestCode == UserReword.this.requestCode
				&& resultCode == 1) {
			requestPage(true, pageNo);
		}
	}

	/**
	 * Both the dialog and the list's refresh indicator are dismissed first, whatever the error. -1
	 * shows a StatusCodeHelp message for type 1, 401 logs the user out, and any other code shows
	 * err as a String.
	 */
	@Override
	public <T> void notifyFailure(int requestType, int errCode, T err) {
		hideProgress();
		mListView.onRefreshComplete();
		switch (requestType) {
		case rewardRequest:
			switch (errCode) {
			case -1:
				showToast(StatusCodeHelp.getErrorMessage(
						1, errCode));
				break;
			case 401:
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
		mListView.onRefreshComplete();
		switch (requestType) {
		case rewardRequest:
			// If parsing returns null, the reply is skipped and only the empty-view check below
			// runs.
			JSONObject jo = JSONParse.parseJsonObject((String) result);
			if (null != jo) {
				pageNo = jo.getIntValue("pageNo");
				reward = jo.getIntValue("reward");
				List<Record> rds = JSONParse.parseArray(
						jo.getString("rewardLog"), Record.class);
				// A null array leaves the list as it was, though the total is still updated below.
				if (null != rds) {
					this.records.addAll(rds);
					adapter.setRecords(this.records);
				}
				// The int total is formatted as a decimal, passed through StringHelper's unit
				// formatting, then rolled into num over 1000 ms.
				String goal = String.format("%d", reward);
				goal = StringHelper.formatStringWithUnit(goal);
				showRollingNumber(num, 1000, goal);		
			}
			// Runs even when parsing fails, so the empty view follows whatever the adapter
			// currently holds.
			if (adapter.getCount() <= 0)
				error_view.setVisibility(View.VISIBLE);
			else
				error_view.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}
	/**
	 * Must run after ButterKnife.inject, because mToolbar is used here. getSupportActionBar
	 * returns this toolbar's bar only after setSupportActionBar.
	 */
	@Override
	protected void setupToolbar() {
		mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		mToolbar.setTitle(R.string.user_reward);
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
