/*
 * Shows the users who have joined one movie date, loaded by activity id. newInstance stores the
 * activity id and a user id as arguments, and onCreate reads them back and registers the fragment
 * on the EventBus until onDestroy. createContentView builds the RecyclerView and its adapter.
 * loadData's callback fills that adapter, so the content view must exist before a response
 * arrives. The error view's retry button, and a matching EventBus string event, both run loadData
 * again.
 */
package com.selratia.yjs.ui.fragment.moviedate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.JoinRecord;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMoviedateJion;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.user.UserMovieDateActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 约会详情 已报名用户列表页
 */
public class MoviedateJoinedFragment extends BaseNetViewFragment {

    /**
     * Created in initRecyclerView. Every load replaces the adapter's rows and its header.
     */
    private RecyclerView recyclerView;
    private BaseQuickAdapter<JoinRecord, BaseViewHolder> adapter;

    /**
     * activityId is the only request parameter. userId only decides whether each row shows its
     * ticket count.
     */
    private String activityId;
    private String userId;

    /**
     * Both values travel in the arguments Bundle, so onCreate reads them back even when the system
     * recreates the fragment.
     */
    public static MoviedateJoinedFragment newInstance(String activityId, String userId) {
        MoviedateJoinedFragment fragment = new MoviedateJoinedFragment();
        Bundle args = new Bundle();
        args.putString("activityId", activityId);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until the unregister call in onDestroy. During that time onEvent can
        // reload the list at any moment.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        activityId = arguments.getString("activityId");
        userId = arguments.getString("userId");
    }

    @Override
    protected void loadData() {
        HttpParams params = new HttpParams("activityId", activityId);
        // The parsed list goes straight into the adapter. The content view is shown first, so the
        // list replaces the loading view even when it is empty.
        JSGETMoviedateJion joinCallback = new JSGETMoviedateJion(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<JoinRecord>>() {
            @Override
            public void onParsed(List<JoinRecord> result) {
                showContentView();
                // On an empty result, any earlier header is removed before the "no one joined"
                // stub is added. Without that, repeated empty loads would stack several stub
                // headers.
                if (result.size() == 0) {
                    adapter.removeAllHeaderView();
                    View nodata = getActivity().getLayoutInflater().inflate(R.layout.stub_txt, null);
                    TextView text = (TextView) nodata.findViewById(R.id.btn_simpl);
                    text.setText("暂无人参与");
                    adapter.addHeaderView(nodata);
                    // The empty list is still passed in, so rows from an earlier load are cleared.
                    adapter.setNewData(result);
                } else {
                    // A non-empty result also removes the header. This way a stub left by an
                    // earlier empty load disappears once rows exist.
                    adapter.removeAllHeaderView();
                    adapter.setNewData(result);
                }

            }
        });
        OkHTTP.get(params, joinCallback);
    }

    @Override
    protected View createLoadingView(ViewGroup parent) {
        return getActivity().getLayoutInflater().inflate(R.layout.abs_nest_loading_layout, parent, false);
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        View errorView = getActivity().getLayoutInflater().inflate(R.layout.abs_nest_error_layout, parent, false);
        // Retry shows the loading view and then repeats the same request with the same activityId.
        errorView.findViewById(R.id.net_btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
        return errorView;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.common_recyclerview, parent, false);
        initRecyclerView(contentView);
        return contentView;
    }

    /**
     * Only this exact string triggers a reload. Any other String posted on the default bus is
     * ignored.
     */
    public void onEvent(String event) {
        if ("com.selratia.yjs.event.join".equals(event)) {
            loadData();
        }
    }


    /**
     * Sets up a vertical linear list with dividers and default item animations, then attaches the
     * adapter that loadData fills.
     */
    private void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        //分隔线
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts with no data. Rows appear only after setNewData in the loadData callback.
        adapter = new BaseQuickAdapter<JoinRecord, BaseViewHolder>(R.layout.item_join, null) {
            @Override
            protected void convert(BaseViewHolder helper, final JoinRecord item) {
                ImageView headView = (ImageView) helper.getView(R.id.userHead);
                ImageViewUtils.loadImage(MoviedateJoinedFragment.this.getContext(), headView, item.headImg);
                helper.setText(R.id.joinName, item.nickName);
                helper.setText(R.id.joinTime, item.recordDate);
                //传入的用户为当前登录用户时才显示数量
                if (userId.equals(UserManager.getUserId())) {
                    helper.setVisible(R.id.txt_num, true);
                    // For example, num 3 is shown as "3张".
                    helper.setText(R.id.txt_num, item.num + "张");
                } else {
                    helper.setVisible(R.id.txt_num, false);
                }

                // The listener is set again on each bind. A recycled row therefore opens the
                // profile of the record it currently shows, not an earlier one.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MoviedateJoinedFragment.this.getActivity(), UserMovieDateActivity.class);
                        // The clicked record's own userId is passed, not the fragment's userId
                        // field.
                        intent.putExtra("USER_ID", item.userId);
                        MoviedateJoinedFragment.this.getActivity().startActivity(intent);
                    }
                });
            }
        };
        //设置adapter
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
