/*
 * Shows the paged comments of one movie-date activity, whose id comes from the arguments set by
 * newInstance. loadData fetches page pageNo and replaces the list, while onLoadMoreRequested
 * fetches the next page and appends it; both take pageNo and pageCount back from the server and
 * end paging once pageNo reaches pageCount. An EventBus comment event resets paging to page 0 and
 * reloads, and an empty result shows a tappable header that opens the comment screen.
 */
package com.selratia.yjs.ui.fragment.moviedate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.app.view.properratingbar.ProperRatingBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.MoviedateComment;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMoviedateComment;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.moviedate.MovieDateCommentActivity;
import com.selratia.yjs.ui.activity.user.UserMovieDateActivity;
import com.selratia.yjs.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviedateCommentFragment extends BaseNetViewFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private BaseQuickAdapter<MoviedateComment, BaseViewHolder> adapter;

    /**
     * Set only from the arguments; stays null if the fragment was created without them.
     */
    private String activityId;
    /**
     * Page to request next: starts at 1, is set to 0 by a comment event, and is overwritten by the
     * server's pageNo after each successful response.
     */
    private int pageNo = 1;
    /**
     * Server-reported total page count, compared with pageNo to end load-more.
     */
    private int pageCount;

    /**
     * Stores the activity id in the arguments, so it is restored together with the fragment.
     */
    public static MoviedateCommentFragment newInstance(String activityId) {
        MoviedateCommentFragment fragment = new MoviedateCommentFragment();

        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("activityId")) {
            activityId = bundle.getString("activityId");
        }
    }

    @Override
    protected void loadData() {
        // Sends pageNo as a string: 1 on a first load, 0 after a comment event.
        HttpParams params = new HttpParams("activityId", activityId);
        params.put("pageNo", pageNo + "");
        OkHTTP.get(params, new JSGETMoviedateComment(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                showContentView();
                pageCount = jsonObject.optInt("pageCount");
                // Local pageNo follows the server, so after a request for page 0 paging continues
                // from whatever page number the server reports.
                pageNo = jsonObject.optInt("pageNo");
                List<MoviedateComment> comments = parseComments(jsonObject);
                // Headers are removed first, so an empty-state header from an earlier load is not
                // stacked with a new one.
                adapter.removeAllHeaderView();
                adapter.setNewData(comments);
                // Example: pageNo 1 with pageCount 1 ends load-more at once, while pageNo 1 with
                // pageCount 3 leaves it open for onLoadMoreRequested.
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                }
                // An empty page gets a tappable header that opens MovieDateCommentActivity for
                // this activity.
                if (comments == null || comments.size() == 0) {
                    View empty = getActivity().getLayoutInflater().inflate(R.layout.stub_txt, null);
                    empty.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), MovieDateCommentActivity.class);
                        intent.putExtra("activityId", activityId);
                        startActivity(intent);
                    });
                    adapter.addHeaderView(empty);
                }
            }
        }));
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_recyclerview, parent, false);
        initRecyclerView(view);
        return view;
    }

    /**
     * Receives EventBus strings, and only the comment event matters. It returns early when pageNo
     * is already 0; otherwise it restarts from page 0 through loadData, which replaces the whole
     * list.
     */
    public void onEvent(String event) {
        if ("com.selratia.yjs.event.comment".equals(event)) {
            if (pageNo == 0) {
                return;
            }
            pageNo = 0;
            loadData();
        }
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // lay out 50 extra pixels beyond the visible area
                return 50;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseQuickAdapter<MoviedateComment, BaseViewHolder>(R.layout.item_film_detail_comment, null) {
            @Override
            protected void convert(BaseViewHolder helper, MoviedateComment item) {
                ImageViewUtils.loadImage(MoviedateCommentFragment.this.getContext(), (ImageView) helper.getView(R.id.commentHead), item.headImg);
                helper.setText(R.id.commentUserName, item.nickName);
                helper.setText(R.id.commentContent, item.comment);
                helper.setText(R.id.commentTime, TimeUtil.formatDateTime(item.date));
                ProperRatingBar ratingBar = helper.getView(R.id.comment_score);
                ratingBar.setRating((float) item.score);

                // tags is null when the JSON value was null, which hides the tag view for this
                // row.
                if (!TextUtils.isEmpty(item.tags)) {
                    helper.setVisible(R.id.comment_tag, true);
                    helper.setText(R.id.comment_tag, item.tags);
                } else {
                    helper.setVisible(R.id.comment_tag, false);
                }

                helper.getView(R.id.commentHead).setOnClickListener(v -> {
                    Intent intent = new Intent(v.getContext(), UserMovieDateActivity.class);
                    intent.putExtra("USER_ID", item.userId);
                    MoviedateCommentFragment.this.getContext().startActivity(intent);
                });
            }
        };
        // This fragment is the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds comments from the commentList array; an entry that cannot be read as an object is
     * skipped through the ignored JSONException, and the other entries keep their order.
     */
    private List<MoviedateComment> parseComments(JSONObject jsonObject) {
        List<MoviedateComment> comments = new ArrayList<>();

        JSONArray jsonArray = jsonObject.optJSONArray("commentList");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                MoviedateComment comment = new MoviedateComment();
                comment.activityId = json.optString("activityId");
                comment.id = json.optString("id");
                comment.date = json.optLong("createDate");
                comment.comment = json.optString("comment");
                // The isNull checks turn JSON nulls into a null tags value, instead of the text
                // optString would return, and into a score of 0, instead of NaN.
                comment.tags = json.isNull("tags") ? null : json.optString("tags");
                comment.score = json.isNull("score") ? 0 : json.optDouble("score");
                //解析评论人
                JSONObject commenter = json.optJSONObject("commenter");
                comment.headImg = commenter.optString("headImg");
                comment.nickName = commenter.optString("nickName");
                comment.userId = commenter.optString("userId");
                comments.add(comment);
            } catch (JSONException ignore) {
            }
        }

        return comments;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Advances pageNo before the request; onError steps it back so the next attempt asks for the
     * same page, and loadMoreFail lets the adapter offer a retry.
     */
    @Override
    public void onLoadMoreRequested() {
        pageNo++;
        HttpParams params = new HttpParams("activityId", activityId);
        params.put("pageNo", pageNo + "");
        OkHTTP.get(params, new JSGETMoviedateComment(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject jsonObject) {
                pageCount = jsonObject.optInt("pageCount");
                pageNo = jsonObject.optInt("pageNo");
                List<MoviedateComment> comments = parseComments(jsonObject);
                // Appends rather than replaces. With pageNo 2 of 3 loading stays open, and at 3 of
                // 3 loadMoreEnd stops further requests.
                adapter.addData(comments);
                if (pageNo >= pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }) {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                pageNo--;
                adapter.loadMoreFail();
            }
        });
    }
}
