/*
 * Lists the activities the signed-in user has joined, fetched with only the token header and no
 * parameters, in a pull-to-refresh RecyclerView. The fragment is subscribed to EventBus from
 * onCreate to onDestroy and reloads the list when the login action string is posted. Each row
 * shows picture, title, date range and a status badge. Types 0 and 1 show the cinema name in place
 * of price and participant count and end only by date, while other types also end when no places
 * are left. Tapping a row opens the management screen for that activity flagged as a joined one.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DecimalFormatHelp;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpHeaders;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.UserPublishActivity;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETJoinMovieDate;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.user.UserAdminIssueManagerActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description: 我参与 用户电影日的参与
 */
public class UserMovieDateJoinFragment extends BaseNetViewFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initRecyclerView; loadData, pull-to-refresh and the login event all fill it
     * through setNewData.
     */
    private BaseQuickAdapter<UserPublishActivity, BaseViewHolder> activityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy, so onEvent can fire for the
        // whole life of the instance.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus 2 delivers posted String events to this public onEvent method by its name; any
     * string other than the login action is ignored.
     */
    public void onEvent(String action){
        if ("com.selratia.yjs.action.login".equals(action)){
            //登陆刷新数据
            loadData();
        }
    }


    @Override
    protected void loadData() {
        HttpHeaders headers = new HttpHeaders("token", UserManager.getXdyToken());
        // The only request data is the token header; no query parameters are passed.
        OkHTTP.get(null,  headers,
                new JSGETJoinMovieDate(getContext(),UserMovieDateJoinFragment.this, UserMovieDateJoinFragment.this ,
                        NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<UserPublishActivity>>() {
                    @Override
                    public void onParsed(List<UserPublishActivity> userPublishActivities) {
                        showContentView();
                        // An empty result switches to the base fragment's empty view with 暂无数据
                        // instead of adding a header to the list.
                        if (userPublishActivities.size() == 0){
                            showEmptyView("暂无数据");
                        }else{
                            activityAdapter.setNewData(userPublishActivities);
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

                HttpHeaders headers = new HttpHeaders("token", UserManager.getXdyToken());
                // Same request as loadData, but with NETERROR_TOAST, without calling
                // showContentView, and with onAfter overridden to stop the spinner.
                OkHTTP.get(null,  headers,
                        new JSGETJoinMovieDate(getContext(),UserMovieDateJoinFragment.this, UserMovieDateJoinFragment.this ,
                                NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<List<UserPublishActivity>>() {
                            @Override
                            public void onParsed(List<UserPublishActivity> userPublishActivities) {

                                if (userPublishActivities.size() == 0){
                                    showEmptyView("暂无数据");
                                }else{
                                    activityAdapter.setNewData(userPublishActivities);
                                }
                            }
                        }){
                            @Override
                            public void onAfter(boolean isFromCache, JSONObject o, Call call, Response response, Exception e) {
                                super.onAfter(isFromCache, o, call, response, e);
                                // Runs after the base class's handling so the pull-to-refresh
                                // spinner stops once the request ends.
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
        activityAdapter = new BaseQuickAdapter<UserPublishActivity, BaseViewHolder>(R.layout.item_user_publish_active,null) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Setup done once per holder at creation rather than on every bind.
                BaseViewHolder helper = super.onCreateViewHolder(parent, viewType);
                // Width comes from a dimension resource and height is three quarters of it, e.g.
                // 120 px wide gives 90 px high.
                int imageWidth = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.list_image_height_type_one);
                // 图片按 4:3 显示并垂直居中
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth,
                        (int) (imageWidth * 3.0f / 4.0f));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                ((ImageView) helper.getView(R.id.imgActivity)).setLayoutParams(params);
                TextView txtParticipants = (TextView) helper.getView(R.id.txtParticipants);
                // Saves the layout's original compound drawables in the view's tag, because
                // convert clears them for types 0 and 1 and must put them back when a recycled
                // holder later shows another type.
                txtParticipants.setTag(txtParticipants.getCompoundDrawables());
                return helper;
            }

            @Override
            protected void convert(BaseViewHolder helper, final UserPublishActivity activity) {

                ImageViewUtils.loadImage(getContext(), (ImageView) helper.getView(R.id.imgActivity), activity.pics);
                // The edit control in the shared item layout is always hidden for joined
                // activities.
                helper.setVisible(R.id.txtEdit,false);
                helper.setText(R.id.txtTitle, activity.title);
                helper.setText(R.id.txtSubTitle, activity.dateRange);
                // The type branches below overwrite this with the cinema name or set the same text
                // again.
                helper.setText(R.id.txtParticipants, activity.count+"人参与");

                /**价格转换*/
                SpannableString spannableString = new SpannableString(DecimalFormatHelp.format(activity.price / 100.0)+"元");
                // price is divided by 100.0 before formatting, e.g. 1250 becomes 12.5, which
                // DecimalFormatHelp then formats before 元 is appended. The span shrinks the text
                // from the first 元 to the end to 70% size.
                spannableString.setSpan(new RelativeSizeSpan(0.7f), spannableString.toString().indexOf("元"),
                        spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.txtPrice, spannableString);
                // endDate is compared against this, so it is read as epoch milliseconds.
                long currentTime = System.currentTimeMillis();
                // Types 0 and 1 end by date alone and show no price.
                if ("0".equals(activity.type) || "1".equals(activity.type)){
                    helper.setVisible(R.id.txtPrice,false);
                    helper.setText(R.id.txtParticipants, activity.cinemaName);
                    ((TextView)helper.getView(R.id.txtParticipants)).setCompoundDrawables(null,null,null,null);
                    // A difference of zero already counts as ended.
                    if (activity.endDate - currentTime > 0){
                        helper.setText(R.id.txtStatus,"进行中");
                        helper.setBackgroundRes(R.id.txtStatus,R.mipmap.jx_in);
                    }else{
                        helper.setText(R.id.txtStatus,"已结束");
                        helper.setBackgroundRes(R.id.txtStatus,R.mipmap.jx_end);
                    }

                }else{
                    helper.setVisible(R.id.txtPrice,true);
                    // Both must hold: e.g. endDate in the future, totalCount 10 and count 10 gives
                    // 10 - 10 = 0, so the badge reads 已结束.
                    if (activity.endDate - currentTime > 0 && activity.totalCount - activity.count > 0){
                        helper.setText(R.id.txtStatus,"进行中");
                        helper.setBackgroundRes(R.id.txtStatus,R.mipmap.jx_in);
                    }else{
                        helper.setText(R.id.txtStatus,"已结束");
                        helper.setBackgroundRes(R.id.txtStatus,R.mipmap.jx_end);
                    }

                    helper.setText(R.id.txtParticipants, activity.count+"人参与");
                    // Restores the four drawables (left, top, right, bottom) saved in
                    // onCreateViewHolder, which a type 0 or 1 row may have cleared.
                    Drawable[] drawables = (Drawable[]) ((TextView)helper.getView(R.id.txtParticipants)).getTag();
                    ((TextView)helper.getView(R.id.txtParticipants)).setCompoundDrawables(drawables[0],drawables[1],drawables[2],drawables[3]);
                }
                // Rebound on each bind so a recycled row opens the activity it now shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),UserAdminIssueManagerActivity.class);
                        intent.putExtra("ACTIVITY_ID",activity.id);
                        intent.putExtra("isUserJoin",true); // 标记为用户参与进去的
                        startActivity(intent);
                    }
                });
            }
        };

        recyclerView.setAdapter(activityAdapter);
    }

    @Override
    public void onDestroy() {
        // Without this the bus would keep a reference to this fragment and keep delivering events
        // to it after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
