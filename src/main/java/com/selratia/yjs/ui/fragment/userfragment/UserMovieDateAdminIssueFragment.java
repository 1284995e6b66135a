package com.selratia.yjs.ui.fragment.userfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.UserPublishActivity;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETPublishMovieDateDetail;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDateDetailActivity;
import com.selratia.yjs.ui.activity.user.UserSponsorActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 我发布的活动详情
 */
public class UserMovieDateAdminIssueFragment extends BaseNetViewFragment implements View.OnClickListener {

    private String activityId;
    private UserPublishActivity publishActivity;
    private View interactionButton;
    private View againButton;
    private TextView titleText, timeText, addressText, joinCountText, readCountText, commentCountText;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static UserMovieDateAdminIssueFragment newInstance(String activieId) {
        UserMovieDateAdminIssueFragment fragment = new UserMovieDateAdminIssueFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_ID", activieId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        OkHTTP.get(new HttpParams("activityId", activityId),
                new HttpHeaders("token", UserManager.getXdyToken()),
                new JSGETPublishMovieDateDetail(
                        getContext(), this, this, NetErrorType.NETERROR_NORMAL,
                        new JsonCallback.OnParseJSCallBack<UserPublishActivity>() {
                            @Override
                            public void onParsed(UserPublishActivity entity) {
                                showContentView();
                                publishActivity = entity;
                                bindActivity(publishActivity);
                            }
                        }));
    }

    @Override
    protected View createContentView(ViewGroup inflater) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_user_issue_detail, null);
        interactionButton = layout.findViewById(R.id.btn_interaction);
        interactionButton.setOnClickListener(this);
        layout.findViewById(R.id.btn_look).setOnClickListener(this);
        againButton = layout.findViewById(R.id.btn_again);
        againButton.setOnClickListener(this);
        titleText = (TextView) layout.findViewById(R.id.txt_title);
        timeText = (TextView) layout.findViewById(R.id.txt_time);
        addressText = (TextView) layout.findViewById(R.id.txt_address);
        joinCountText = (TextView) layout.findViewById(R.id.txt_count_join);
        readCountText = (TextView) layout.findViewById(R.id.txt_count_read);
        commentCountText = (TextView) layout.findViewById(R.id.txt_count_comment);

        againButton.setVisibility(View.GONE);

        initSwipeRefresh(layout);
        return layout;
    }

    private void initSwipeRefresh(View layout) {
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OkHTTP.get(new HttpParams("activityId", activityId),
                        new HttpHeaders("token", UserManager.getXdyToken()),
                        new JSGETPublishMovieDateDetail(
                                getContext(), UserMovieDateAdminIssueFragment.this, UserMovieDateAdminIssueFragment.this, NetErrorType.NETERROR_TOAST,
                                new JsonCallback.OnParseJSCallBack<UserPublishActivity>() {
                                    @Override
                                    public void onParsed(UserPublishActivity entity) {
                                        publishActivity = entity;
                                        bindActivity(publishActivity);
                                    }
                                }
                        ) {
                            @Override
                            public void handleResult(boolean result, JSONObject js, Call call, Response response, Exception e) {
                                super.handleResult(result, js, call, response, e);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
    }

    private void bindActivity(UserPublishActivity activity) {
        titleText.setText("活动主题:" + activity.title);
        timeText.setText("时间:" + activity.dateRange);
        addressText.setText("地点:" + activity.address);
        SpannableStringBuilder sb;

        sb = new SpannableStringBuilder();
        sb.append("报名  ");
        int end1 = sb.length();
        sb.append(activity.count + "");
        sb.setSpan(new ForegroundColorSpan(Color.rgb(50, 144, 229)), end1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        joinCountText.setText(sb);

        sb = new SpannableStringBuilder();
        sb.append("阅读  ");
        end1 = sb.length();
        sb.append(activity.readCount + "");
        sb.setSpan(new ForegroundColorSpan(Color.rgb(50, 144, 229)), end1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        readCountText.setText(sb);

        sb = new SpannableStringBuilder();
        sb.append("评论  ");
        end1 = sb.length();
        sb.append(activity.commentCount + "");
        sb.setSpan(new ForegroundColorSpan(Color.rgb(50, 144, 229)), end1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentCountText.setText(sb);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = getArguments().getString("ACTIVITY_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_interaction: // 消息
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String url = "http://messages.example/instantCustomerMessage/instantCustomerMessageView?messageId=" + activityId + "&userId=" + UserManager.getXdyUserId() + "&messageType=" + 1;
                intent.putExtra("WEBURL", url);
                intent.putExtra("TITLE", "消息");
                startActivity(intent);
                break;
            case R.id.btn_look: // 详情
                intent = new Intent(getActivity(), MovieDateDetailActivity.class);
                intent.putExtra("activityId", publishActivity.id);
                startActivity(intent);
                break;
            case R.id.btn_again: // 发起
                intent = new Intent(getActivity(), UserSponsorActivity.class);
                intent.putExtra("TYPE", publishActivity.type);
                startActivity(intent);
                break;
        }
    }
}
