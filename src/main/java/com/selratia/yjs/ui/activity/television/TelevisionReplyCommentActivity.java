/*
 * Shows one comment as a header, with its author, date, text, reply count and support count,
 * followed by a paged list of its replies fetched by commentId. loadData fetches a page and fills
 * both the header and the list, while onLoadMoreRequested fetches the next page and rolls pageNo
 * back if the request fails. The reply button opens TelevisionCommentActivity for this commentId.
 * The praise button posts a support vote, bumps the shown count and builds an EventBus event. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, reloads from page 1
 * after a reply is posted.
 */
package com.selratia.yjs.ui.activity.television;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.action.EventAction;
import com.selratia.yjs.data.entity.Comments;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETReplyComment;
import com.selratia.yjs.okhttp.callback.JSPOSTProdCommentVote;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 回复评论
 */

public class TelevisionReplyCommentActivity extends BaseTopBarNetActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView userImageView;
    private TextView userNameView;
    private TextView commentDateView;
    private TextView commentContentView;
    private TextView replyCountView;
    private TextView supportCountView;

    private String commentId;
    private String televisionName;
    private String code;
    private byte commentType;
    private String financialId;
    /**
     * The index passed in by the opening screen. It is used only inside the EventBus events built
     * after a vote.
     */
    private int position;
    private BaseQuickAdapter commentAdapter;

    /**
     * Holds the page the server last confirmed, except during a load-more request, when it is one
     * ahead until the response or error arrives. pageCount holds the server's total number of
     * pages.
     */
    private int pageNo = 1;
    private int pageCount;
    /**
     * Kept in a field so the same instance that was registered can be unregistered in onDestroy.
     */
    CommentBroadcast commentBroadcast = new CommentBroadcast();

    @Override
    protected void initData() {
        super.initData();
        commentId = getIntent().getExtras().getString("commentId");
        this.televisionName = getIntent().getExtras().getString("televisionName");
        this.code = getIntent().getExtras().getString("CODE");
        this.commentType = getIntent().getExtras().getByte("COMMENT_WITCH");
        this.financialId = getIntent().getExtras().getString("FinancialId");
        this.position = getIntent().getExtras().getInt("position");
    }

    @Override
    protected void loadData() {
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo + "");
        params.put("commentId", commentId);
        OkHTTP.get(params,new JSGETReplyComment(
                TelevisionReplyCommentActivity.this,this,this,
                NetErrorType.NETERROR_NORMAL,new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                // Both values come from the response, and optInt gives 0 for a missing key. A
                // pageCount of 0 therefore counts as the last page in the check below.
                pageNo = jsonObject.optInt("pageNo");
                pageCount = jsonObject.optInt("pageCount");
                // The 'comment' object is the parent comment shown in the header. It is parsed on
                // every load, including reloads triggered by the broadcast, so the header counts
                // are refreshed too.
                Comments comments = new Gson().fromJson(jsonObject.optString("comment"),
                        new TypeToken<Comments>(){}.getType());
                showContentView();
                bindHeader(comments);

                List<Comments> data = new Gson().fromJson(jsonObject.optString("data"),
                        new TypeToken<List<Comments>>() {}.getType());

                commentAdapter.setNewData(data);
                // With pageNo 1 and pageCount 1, the two calls below run right after the first
                // page. With pageCount 3 they are skipped, and the later pages come through
                // onLoadMoreRequested.
                if (pageNo >= pageCount) {
                    commentAdapter.loadMoreEnd();
                    commentAdapter.loadMoreEnd(false);
                }
            }
        }));
    }

    @Override
    protected View createContentView() {
        View contentView = this.getLayoutInflater().inflate(R.layout.activity_television_second_comment,null);
        initRecyclerView(contentView);

        contentView.findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToComment();
            }
        });

        contentView.findViewById(R.id.btn_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The praise button always votes 'support', and always on the parent comment
                // itself, never on a reply.
                support(true,commentId);
            }
        });
        return contentView;
    }

    private void initRecyclerView(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(this);
        itemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        itemDecoration.setDividerSize(1);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no data, so rows appear only after loadData parses a page.
        commentAdapter = new BaseQuickAdapter<Comments,BaseViewHolder>(R.layout.movie_details_list_body,null) {
            @Override
            protected void convert(BaseViewHolder helper, Comments item) {
                String headImg = item.commentUser.headImg;
                // The avatar falls back to openImg when headImg is null or empty, the same rule
                // bindHeader uses for the header.
                String imageUrl = headImg != null && !"".equals(headImg) ? headImg : item.commentUser.openImg;
                ImageViewUtils.loadHeadImage(TelevisionReplyCommentActivity.this, (ImageView) helper.getView(R.id.comment_user_image),imageUrl);
                helper.setText(R.id.movie_details_humen_name,item.commentUser.nickName);
                helper.setText(R.id.movie_details_humen_comment_date, TimeUtil.formatDateTime(item.date));
                helper.setText(R.id.movie_details_humen_comment_context, item.comment);
                helper.setVisible(R.id.layout_zan,false);
                helper.setVisible(R.id.comments_num,false);

            }
        };

        // The header is inflated from the same layout as the reply rows. Its views are kept in
        // fields so bindHeader can refill them on each load without rebuilding the header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.movie_details_list_body,null);
        userImageView = (ImageView) headerView.findViewById(R.id.comment_user_image);
        userNameView = (TextView) headerView.findViewById(R.id.movie_details_humen_name);
        commentDateView = (TextView) headerView.findViewById(R.id.movie_details_humen_comment_date);
        commentContentView = (TextView) headerView.findViewById(R.id.movie_details_humen_comment_context);
        replyCountView = (TextView) headerView.findViewById(R.id.movie_details_comments);
        supportCountView = (TextView) headerView.findViewById(R.id.movie_details_icon_zan);

        commentAdapter.addHeaderView(headerView);
        commentAdapter.setOnLoadMoreListener(this);

        recyclerView.setAdapter(commentAdapter);
    }

    private void bindHeader(Comments comments) {
        String headImg = comments.commentUser.headImg;
        String imageUrl = headImg != null && !"".equals(headImg) ? headImg : comments.commentUser.openImg;
        ImageViewUtils.loadHeadImage(this,userImageView,imageUrl);
        // The counts are written as plain integers. support() later parses this text back, so it
        // must stay numeric.
        supportCountView.setText(comments.support + "");
        replyCountView.setText(comments.replyCount + "");

        userNameView.setText(comments.commentUser.nickName);
        commentDateView.setText(TimeUtil.formatDateTime(comments.date));
        commentContentView.setText(comments.comment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(televisionName);
        registerReceiver();
    }

    private void goToComment() {
        // A user who is not logged in is sent to the login screen instead, and nothing else
        // happens.
        if (!UserManager.isLogin()) {
            openActivity(UserLoginActivity.class);
            return;
        }
        Intent intent = new Intent(TelevisionReplyCommentActivity.this,TelevisionCommentActivity.class);
        intent.putExtra("CODE",code);
        intent.putExtra("NAME", televisionName);
        // commentId makes the new comment a reply to this one. CODE, NAME and COMMENT_WITCH match
        // the extras TelevisionCommentActivity reads in initData.
        intent.putExtra("commentId",commentId);
        intent.putExtra("COMMENT_WITCH", commentType);
        intent.putExtra("FinancialId", financialId);
        // In this class, the list refresh after posting comes from CommentBroadcast reacting to
        // the local broadcast.
        startActivityForResult(intent, 4);
    }

    private void support(boolean posVote,String id) {
        HttpParams params = new HttpParams();
        // posVote true sends category 'support', and false sends 'oppose'.
        params.put("category",posVote ? "support" : "oppose");
        params.put("id", id);
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()),
        new JSPOSTProdCommentVote(TelevisionReplyCommentActivity.this,
                null,TelevisionReplyCommentActivity.this, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                // The count is not fetched again. The number shown in the header is parsed and
                // incremented, so a header showing 7 becomes 8 after one parsed vote response.
                int support = Integer.parseInt(supportCountView.getText().toString());
                supportCountView.setText(""+ Integer.valueOf(support + 1));

                // commentType 0 yields EventAction.Support, carrying position and televisionName.
                // Any other value yields FinancialSupport, carrying only position.
                if (commentType == 0) {
                    EventBus.getDefault().post(new EventAction.Support(position,televisionName));
                } else {
                    EventBus.getDefault().post(new EventAction.FinancialSupport(position));
                }
            }
        }));

    }

    @Override
    public void onLoadMoreRequested() {
        // pageNo moves ahead before the request so that the next page is asked for. The onError
        // override below moves it back.
        pageNo++;
        HttpParams params = new HttpParams();
        params.put("pageNo", pageNo + "");
        params.put("commentId", commentId);

        OkHTTP.get(params,new JSGETReplyComment(
                TelevisionReplyCommentActivity.this,this,this,
                NetErrorType.NETERROR_NORMAL,new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                // On success, the server's own pageNo and pageCount replace the locally advanced
                // value.
                pageNo = jsonObject.optInt("pageNo");
                pageCount = jsonObject.optInt("pageCount");

                List<Comments> data = new Gson().fromJson(jsonObject.optString("data"),
                        new TypeToken<List<Comments>>() {}.getType());

                commentAdapter.addData(data);
                commentAdapter.loadMoreComplete();
            }
        }) {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                super.onError(isFromCache, call, response, e);
                // Undoing the increment makes the next load-more request ask for the same page
                // again. For example, a failed request for page 3 leaves pageNo at 2.
                pageNo--;
                 commentAdapter.loadMoreFail();
            }

            @Override
            public void onAfter(boolean isFromCache, JSONObject jsonObject, Call call, Response response, Exception e) {
                super.onAfter(isFromCache, jsonObject, call, response, e);

                // This check uses whatever pageNo now holds: the server's value after a success,
                // or the rolled-back value after an error. That value decides which branch below
                // runs.
                if (pageNo >= pageCount) {
                    commentAdapter.loadMoreEnd();
                    commentAdapter.loadMoreEnd(false);
                } else {
                    commentAdapter.setEnableLoadMore(true);
                }
            }
        });
    }

    private void registerReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // The action must equal the string TelevisionCommentActivity broadcasts after a parsed
        // post response.
        filter.addAction("com.selratia.yjs.televidion.comment.ok");
        manager.registerReceiver(commentBroadcast,filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(commentBroadcast);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate, so the
        // receiver is dropped along with the activity.
        unregisterReceiver();
        super.onDestroy();
    }

    private class CommentBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting pageNo to 1 before loadData makes the reload ask for the first page of
            // replies, whatever page had been reached.
            if ("com.selratia.yjs.televidion.comment.ok".equals(intent.getAction())) {
                pageNo = 1;
                loadData();
            }
        }
    }
}
