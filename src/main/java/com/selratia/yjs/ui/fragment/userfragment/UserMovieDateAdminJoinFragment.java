/*
 * Shows the join records for one activity, fetched from the server, with a pull-to-refresh that
 * repeats the same request. newInstance stores the activity ID in the arguments, onCreate copies
 * it into activityId, and both loadData and the refresh listener send it as the activityId
 * parameter with the user's token header. createContentView must run before either response
 * arrives, because both parse callbacks write into joinAdapter, which initRecyclerView creates.
 * Each record becomes one row with avatar, name, time, phone, ticket count and a status label,
 * plus dial and open-profile actions.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.JoinRecord;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETMoviedateJion;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.user.UserMovieDateActivity;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserMovieDateAdminJoinFragment extends BaseNetViewFragment {

    /**
     * Created in initRecyclerView with no data; the parse callbacks either fill it or give it a
     * text placeholder header.
     */
    private BaseQuickAdapter<JoinRecord, BaseViewHolder> joinAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stays null when the fragment was created without an activityId argument.
     */
    private String activityId;
    /**
     * @param activityID 活动ID
     * @return 活动参与列表页
     */
    public static  UserMovieDateAdminJoinFragment newInstance(String activityID) {
        // Passing the ID through the arguments Bundle rather than a field lets the system restore
        // it when it recreates the fragment, since onCreate reads it back from there.
        UserMovieDateAdminJoinFragment fragment = new UserMovieDateAdminJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("activityId")) {
            activityId = arguments.getString("activityId");
        }
    }

    @Override
    protected void loadData() {
        // The token is read from UserManager at call time, so each request uses whatever token is
        // current then.
        HttpHeaders headers = new HttpHeaders("token", UserManager.getXdyToken());
        HttpParams params = new HttpParams("activityId", activityId);
        OkHTTP.get(params,
                headers,
                new JSGETMoviedateJion(getContext(), this, this, NetErrorType.NETERROR_NORMAL,
                        new JsonCallback.OnParseJSCallBack<List<JoinRecord>>() {
                            @Override
                            public void onParsed(List<JoinRecord> joinRecords) {
                                showContentView();
                                // For an empty list only the header changes, and any previous
                                // header is removed first so repeated loads never stack
                                // placeholders.
                                if (joinRecords.size() == 0) {
                                    joinAdapter.removeAllHeaderView();
                                    View stub_no = getActivity().getLayoutInflater().inflate(R.layout.stub_txt, null);
                                    TextView btnSimpl = (TextView) stub_no.findViewById(R.id.btn_simpl);
                                    btnSimpl.setText("暂无人参与");
                                    joinAdapter.addHeaderView(stub_no);
                                } else {
                                    // The placeholder from an earlier empty result is removed
                                    // before the rows are shown, so text and rows never appear
                                    // together.
                                    joinAdapter.removeAllHeaderView();
                                    joinAdapter.setNewData(joinRecords);
                                }
                            }
                        }));
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_refresh_recycleview, container, false);
        initSwipeRefresh(view);
        initRecyclerView(view);
        return view;
    }

    private void initSwipeRefresh(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the loadData request, but this callback also overrides onAfter to stop
                // the refresh spinner.
                OkHTTP.get(new HttpParams("activityId", activityId),
                        new HttpHeaders("token", UserManager.getXdyToken()),
                        new JSGETMoviedateJion(getContext(), UserMovieDateAdminJoinFragment.this, UserMovieDateAdminJoinFragment.this, NetErrorType.NETERROR_NORMAL,
                                new JsonCallback.OnParseJSCallBack<List<JoinRecord>>() {
                                    @Override
                                    public void onParsed(List<JoinRecord> joinRecords) {
                                        if (joinRecords.size() == 0) {
                                            // Clearing the adapter first means a refresh that
                                            // returns nothing leaves only the placeholder, not
                                            // rows from the previous load.
                                            joinAdapter.setNewData(joinRecords);
                                            joinAdapter.removeAllHeaderView();
                                            View stub_no = getActivity().getLayoutInflater().inflate(R.layout.stub_txt, null);
                                            TextView btnSimpl = (TextView) stub_no.findViewById(R.id.btn_simpl);
                                            btnSimpl.setText("暂无人参与");
                                            joinAdapter.addHeaderView(stub_no);
                                        } else {
                                            joinAdapter.removeAllHeaderView();
                                            joinAdapter.setNewData(joinRecords);
                                        }
                                    }
                                }) {
                            @Override
                            public void onAfter(boolean isFromCache, JSONObject o, Call call, Response response, Exception e) {
                                super.onAfter(isFromCache, o, call, response, e);
                                // Without this the spinner started by the pull gesture would stay
                                // visible after the request ends.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Uses item_user_join for each row; null data starts the list empty until a response calls
        // setNewData.
        joinAdapter = new BaseQuickAdapter<JoinRecord, BaseViewHolder>(R.layout.item_user_join,null) {
            @Override
            protected void convert(BaseViewHolder helper, final JoinRecord joinRecord) {
                ImageViewUtils.loadImage(getContext(), (ImageView) helper.getView(R.id.userHead),joinRecord.headImg);
                helper.setText(R.id.joinName,joinRecord.nickName);
                helper.setText(R.id.joinTime,joinRecord.recordDate);
                helper.setText(R.id.joinPhone,joinRecord.phone);
                // Ticket count with a unit suffix, e.g. num 2 shows as 2张.
                helper.setText(R.id.txt_num,joinRecord.num+"张");
                // Maps the server status code to a label, with FINISHED shown as 未使用 and EXCHANGE
                // as 已使用. Comparing from the literal means a null status falls through to 未知
                // instead of throwing.
                if ("FAILD".equals(joinRecord.status)){
                    helper.setText(R.id.joinStutas,"失败");
                }else if ("CANCEL".equals(joinRecord.status)){
                    helper.setText(R.id.joinStutas,"取消");
                }else if ("ERROR".equals(joinRecord.status)){
                    helper.setText(R.id.joinStutas,"错误");
                }else if ("FINISHED".equals(joinRecord.status)){
                    helper.setText(R.id.joinStutas,"未使用");
                }else if ("EXCHANGE".equals(joinRecord.status)){
                    helper.setText(R.id.joinStutas,"已使用");
                }else if ("TIMEOUT".equals(joinRecord.status)){
                    helper.setText(R.id.joinStutas,"过期");
                }else{
                    helper.setText(R.id.joinStutas,"未知");
                }
                // Listeners are set again on every bind because a recycled holder would otherwise
                // keep the previous record in its closures.
                helper.getView(R.id.btn_call_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //电话
                        if (!TextUtils.isEmpty(joinRecord.phone)){
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + joinRecord.phone));
                            getContext().startActivity(intent);
                        }else {
                            ToastHelp.showToast(getContext(), "号码不存在");
                        }
                    }
                });
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the participant's page, identified by the USER_ID extra taken from
                        // this record.
                        Intent intent = new Intent(getActivity(), UserMovieDateActivity.class);
                        intent.putExtra("USER_ID",joinRecord.userId);
                        getActivity().startActivity(intent);
                    }
                });
            }
        };

        recyclerView.setAdapter(joinAdapter);
    }
}
