/*
 * Shows one comment as a header card and its replies as a paged list inside a pull-to-refresh
 * ListView. commentType picks between two sets of endpoints, and the type code sent with each
 * request (init/refresh, load more, vote) selects the branch taken in onSuccess and onResult.
 * pageNo is shared state: a refresh resets it to 1, load-more raises it before the request,
 * onResult lowers it again after a failed load-more, and an init response can overwrite it. A
 * local broadcast carrying the comment-ok action triggers the same refresh, and a successful vote
 * raises the shown count and posts an EventBus event that carries position.
 */
package com.selratia.yjs.ui.activity.television;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.action.EventAction;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.data.entity.Comments;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.BaseListAdapter;
import com.selratia.yjs.ui.adapter.MovieDetailsCommentAdapter;
import com.app.utils.DipPxUtil;
import com.selratia.yjs.utils.ImageLoaderOption;
import com.selratia.yjs.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

// 二级评论显示
public class TelevisionSecondComment extends BaseToolbarActivity implements BaseListAdapter.OnLoadMoreListener<Comments> {

	@InjectView(R.id.listview)
	ListView mListView;
	@InjectView(R.id.material_style_ptr_frame)
	PtrFrameLayout mPtrFrameLayout;
	@InjectView(R.id.top_bar)
	Toolbar mToolbar;

	/**
	 * Page of replies last requested; it starts at 1.
	 */
	int pageNo = 1;// 当前页数

	// 评论ID、影视名称、代码和理财ID
	private String commentId, televisionName, code, financialId;

	/**
	 * 0 (TYPE_PROD) selects the prod endpoints and the Support event; any other value selects
	 * finance.
	 */
	private byte commentType; // 判断是理财还是影视评论 0为影视

	/**
	 * Only forwarded in the EventBus events after a successful vote.
	 */
	private int position;
	CommentBroadcast commentBroadcast = new CommentBroadcast();

	ImageView userImage;
	TextView humenName, commentDate, commentContext, commentCount, zanCount;
	public final static byte TYPE_INIT = 1;
	/**
	 * Has the same value as TYPE_INIT, so refresh responses and failures go through the TYPE_INIT
	 * branches.
	 */
	public final static byte TYPE_REFRESH = 1;
	public final static byte TYPE_LOAD_MORE = 2;
	public final static byte TYPE_VOTE = 3;
	public final static byte TYPE_REPLY = 4;
	public final static byte TYPE_PROD = 0;
	MovieDetailsCommentAdapter<Comments> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_television_second_comment);
		ButterKnife.inject(this);

		commentId = getIntent().getExtras().getString("commentId");
		televisionName = getIntent().getExtras().getString("televisionName");
		code = getIntent().getExtras().getString("CODE");
		commentType = getIntent().getExtras().getByte("COMMENT_WITCH");
		financialId = getIntent().getExtras().getString("FinancialId");
		position = getIntent().getExtras().getInt("position");
		setupToolbar();
		initPtrFrame();
		adapter = new MovieDetailsCommentAdapter<Comments>(this);
		adapter.setReplyEnabled(false);
		adapter.setOnLoadMoreListener(this);
		// The header is added before setAdapter because ListView on older platform versions
		// rejects addHeaderView once an adapter is set.
		initHeader();
		mListView.setAdapter(adapter);
		// Runs after onCreate returns. The refresh handler ignores auto refreshes, so the first
		// page is requested explicitly here.
		mPtrFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(true);
				loadComments(TYPE_INIT, pageNo);// 首次加载评论
			}
		}, 100);
		registerReceiver();
	}

	// 评论头部
	private void initHeader() {
		// The card is inflated without a parent and then becomes the list's first row; its views
		// are filled in only by a TYPE_INIT response.
		CardView cardView = (CardView) LayoutInflater.from(this).inflate(R.layout.movie_details_list_body, null);
		userImage = (ImageView) cardView.findViewById(R.id.comment_user_image);
		humenName = (TextView) cardView.findViewById(R.id.movie_details_humen_name);
		commentDate = (TextView) cardView.findViewById(R.id.movie_details_humen_comment_date);
		commentContext = (TextView) cardView.findViewById(R.id.movie_details_humen_comment_context);
		commentCount = (TextView) cardView.findViewById(R.id.movie_details_comments);
		zanCount = (TextView) cardView.findViewById(R.id.movie_details_icon_zan);
		mListView.addHeaderView(cardView);
	}

	private void initPtrFrame() {
		MaterialHeader header = new MaterialHeader(this);
		header.setColorSchemeColors(getResources().getIntArray(R.array.google_colors));
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, DipPxUtil.dip2px(this, 15.0F), 0, DipPxUtil.dip2px(this, 10.0F));
		header.setPtrFrameLayout(mPtrFrameLayout);
		mPtrFrameLayout.setLoadingMinTime(200);
		mPtrFrameLayout.setDurationToCloseHeader(600);
		mPtrFrameLayout.setHeaderView(header);
		mPtrFrameLayout.addPtrUIHandler(header);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling is refused while the adapter is loading more, so a refresh cannot reset
				// pageNo in the middle of a page load.
				return (adapter.loading ? false : PtrDefaultHandler.checkContentCanBePulledDown(mPtrFrameLayout, content, header));
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Auto refreshes started in code already call loadComments themselves, so skipping
				// them here avoids a duplicate request.
				if (!mPtrFrameLayout.isAutoRefresh()) {
					pageNo = 1;
					loadComments(TYPE_REFRESH, pageNo);
				}
			}
		});
	}

	// 点击事件跳转评论页面,和点赞
	@OnClick({ R.id.bottom_comment, R.id.bottom_zan })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_comment:
			goToComment();
			break;
		case R.id.bottom_zan:
			voteComment(true, commentId);
			break;
		}
	}

	// 跳转评论页面
	private void goToComment() {
		// Without a login token, the user is sent to log in instead of the compose screen.
		if (UserProxy.getInstance().getUser().token.isEmpty()) {
			toLogin();
		} else {
			Intent intent = new Intent(this, TelevisionCommentActivity.class);
			intent.putExtra("CODE", code);
			intent.putExtra("NAME", televisionName);
			intent.putExtra("commentId", commentId);
			intent.putExtra("COMMENT_WITCH", commentType);
			intent.putExtra("FinancialId", financialId);
			startActivityForResult(intent, TYPE_REPLY);
		}
	}

	// 获取评论
	private void loadComments(short type, int pageNo) {
		// The type is used as the request code, and onSuccess and onResult switch on it.
		String url;
		RequestParams params = new RequestParams();
		params.put("pageNo", pageNo);
		params.put("commentId", commentId);
		if (commentType == TYPE_PROD) {
			url = "http://www.service.example/prod/getReplyComments.json";
		} else {
			url = "http://www.service.example/finance/getReplyComments.json";
		}
		AppHttp.request(type, responseHandler, params, url);
	}

	// 点赞
	private void voteComment(boolean type, String commentId) {
		// The progress dialog acts as a guard: while a vote is still pending, further taps send
		// nothing.
		if (!isProgressShowing()) {
			showProgress();
			RequestParams params = new RequestParams();
			// onClick always passes true, so every vote sent from this screen is "support".
			params.put("category", type ? "support" : "oppose");
			params.put("id", commentId);
			String url;
			if (commentType == TYPE_PROD) {
				url = "http://www.service.example/prod/commentVote.json";
			} else {
				url = "http://www.service.example/finance/commentVote.json";
			}
			AppHttp.request(UsxApplication.appContext, TYPE_VOTE, responseHandler, params, url);
		}
	}

	// 注册广播
	private void registerReceiver() {
		LocalBroadcastManager mBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selratia.yjs.televidion.comment.ok");
		mBroadcastManager.registerReceiver(commentBroadcast, filter);
	}

	// 广播接收者
	class CommentBroadcast extends BroadcastReceiver {

		private CommentBroadcast() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again because the same receiver object could be registered for
			// other actions.
			if ("com.selratia.yjs.televidion.comment.ok".equals(intent.getAction())) {
				mPtrFrameLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						// autoRefresh runs before loadComments, and onRefreshBegin skips auto
						// refreshes, so only one request is sent.
						mPtrFrameLayout.autoRefresh(true);
						pageNo = 1;
						loadComments(TYPE_REFRESH, pageNo);
					}
				}, 1);
			}
		}
	}

	// 注销广播
	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commentBroadcast);
	}

	@Override
	public <T> void onResult(int requestCode, int requestType, T obj) {
		// Every failure closes the progress dialog and the refresh header, whatever the request
		// code.
		dismissProgress();
		mPtrFrameLayout.refreshComplete();
		switch (requestCode) {
		case TYPE_INIT:
		case TYPE_VOTE:
			switch (requestType) {
			// An unknown error shows a stock message, HTTP 401 leads to login, and any other code
			// shows obj, which is cast to String as the server's message.
			case StatusCodeHelp.ERROR_UNKNOWN:
				showToast(StatusCodeHelp.getMessage(2, requestType));
				break;
			case StatusCodeHelp.HTTP_UNAUTHORIZED:
				toLogin();
				break;
			default:
				showToast((String) obj);
				break;
			}
			break;
		case TYPE_LOAD_MORE:
			// Undoes the increment from onLoadMore. If going from page 2 to 3 fails, pageNo
			// returns to 2, and the next load-more asks for page 3 again.
			pageNo -= 1;
			adapter.finishLoadMore();
			break;
		}
	}

	@Override
	public <T> void onSuccess(int requestCode, int requestType, T obj) {
		switch (requestCode) {
		case TYPE_INIT:
			mPtrFrameLayout.refreshComplete();
			String huName = null;// 头像图片
			JSONObject object = JSONParse.parseObject((String) obj);
			if (null == object) {
				mListView.setVisibility(View.GONE);
			} else {
				// The server's page number, sent as a string such as "1", replaces the local one;
				// it defaults to 1 when absent.
				pageNo = object.containsKey("pageNo") ? Integer.parseInt(object.getString("pageNo")) : 1;
				Comments comments = JSONParse.parseObject(object.getString("comment"), Comments.class);
				// Without a header comment, the whole list is hidden and the reply data is
				// ignored.
				if (comments == null) {
					mListView.setVisibility(View.GONE);
					break;
				}
				mListView.setVisibility(View.VISIBLE);
				// The old replies are cleared only after the header comment has parsed, so a bad
				// response leaves the earlier list alone.
				adapter.clearItems();
				// 数据为空的情况采取open图片
				huName = comments.commentUser.headImg;
				if (huName == null || "".equals(huName)) {
					huName = comments.commentUser.openImg;
				}
				ImageLoader.getInstance().displayImage(huName, userImage, ImageLoaderOption.userImageOptions);
				zanCount.setText(comments.support + "");
				commentCount.setText(comments.replyCount + "");
				humenName.setText(comments.commentUser.nickName);
				commentDate.setText(TimeUtil.formatDate(comments.date));
				commentContext.setText(comments.comment);
				// 二级评论显示
				List<Comments> listComments = JSONParse.parseList(object.getString("data"), Comments.class);
				if (listComments != null) {
					adapter.addItems(listComments);
				}

			}

			break;
		case TYPE_LOAD_MORE:
			JSONObject object2 = JSONParse.parseObject((String) obj);
			// An unparsable page ends loading without adding items, and pageNo keeps the number it
			// was raised to.
			if (null == object2) {
				adapter.finishLoadMore();
			} else {
				List<Comments> listComments2 = JSONParse.parseList(object2.getString("data"), Comments.class);
				adapter.loadItems(listComments2);
			}

			break;
		case TYPE_VOTE:
			dismissProgress();
			// The count is raised locally by parsing the shown text, so "12" becomes "13". This
			// relies on the header having been filled with a number by a TYPE_INIT response.
			int count = Integer.parseInt(zanCount.getText().toString());
			zanCount.setText((count + 1) + "");
			if (commentType == TYPE_PROD) {
				EventBus.getDefault().post(new EventAction.Support(position, televisionName));
			} else {
				EventBus.getDefault().post(new EventAction.FinancialSupport(position));
			}
			break;
		}
	}

	@Override
	protected void setupToolbar() {
		mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
		mToolbar.setTitle("评论");
		setToolbarTitle(televisionName);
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

	@Override
	public void onLoadMore(int itemsCount) {
		// While a refresh is running, load-more is cancelled by clearing the adapter's loading
		// flag, and pageNo stays unchanged.
		if (mPtrFrameLayout.isRefreshing()) {
			adapter.loading = false;
		} else {
			pageNo += 1;
			loadComments(TYPE_LOAD_MORE, pageNo);
		}
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver();
		super.onDestroy();
	}
}
