/*
 * Shows the signed-in user's published movie-date activities as a pull-to-refresh vertical list.
 * loadData and the swipe listener send the same GET with a token header but handle failure and the
 * spinner differently; both feed the parsed list into the shared adapter field. That adapter binds
 * each row's cover, title, date range, participant count, price and audit status, and opens a
 * different screen per status when the row is tapped. EventBus messages for a new publish or a
 * login trigger loadData again, so registration in onCreate must be paired with the unregister in
 * onDestroy.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DecimalFormatHelp;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.UserPublishActivity;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETPublishMovieDate;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.activity.user.UserAdminIssueManagerActivity;
import com.selratia.yjs.ui.activity.user.UserSponsorActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserMovieDatePublishFragment extends BaseNetViewFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initRecyclerView and used by both network callbacks, so createContentView must
     * have run before any response arrives.
     */
    private BaseQuickAdapter<UserPublishActivity, BaseViewHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super so that events posted while the fragment exists reach onEvent,
        // and unregistered in onDestroy so the bus stops holding the fragment after it dies.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus delivers any posted String here by the method name; only the two action strings
     * below cause a reload, and every other message is ignored.
     */
    public void onEvent(String message) {
        if ("com.selratia.yjs.event.publish.active".equals(message) || "com.selratia.yjs.action.login".equals(message)) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        // No query parameters are sent, so the user is identified only by the token header.
        HttpParams params = null;
        HttpHeaders headers = new HttpHeaders("token", UserManager.getXdyToken());
        JSGETPublishMovieDate getPublishActivityDate = new JSGETPublishMovieDate(getContext(), this, this,
                NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<UserPublishActivity>>() {
            @Override
            public void onParsed(List<UserPublishActivity> emState) {
                // The content view is shown before the size check, so an empty result replaces it
                // with the empty view. In that case setNewData is not called and the adapter keeps
                // its earlier rows.
                showContentView();
                if (emState.size() == 0) {
                    showEmptyView("暂无数据");
                } else {
                    adapter.setNewData(emState);
                }
            }
        });
        OkHTTP.get(params, headers, getPublishActivityDate);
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
                // Repeats the loadData request, but with NETERROR_TOAST in place of
                // NETERROR_NORMAL, and without calling showContentView on success.
                HttpParams params = null;
                HttpHeaders headers = new HttpHeaders("token", UserManager.getXdyToken());
                JSGETPublishMovieDate getPublishActivityDate = new JSGETPublishMovieDate(getContext(), UserMovieDatePublishFragment.this, UserMovieDatePublishFragment.this,
                        NetErrorType.NETERROR_TOAST, new JsonCallback.OnParseJSCallBack<List<UserPublishActivity>>() {
                    @Override
                    public void onParsed(List<UserPublishActivity> emState) {
                        if (emState.size() == 0) {
                            showEmptyView("暂无数据");
                        } else {
                            adapter.setNewData(emState);
                        }
                    }
                }) {
                    // The anonymous subclass keeps the base onAfter behaviour by calling super
                    // first, then stops the refresh spinner that the swipe gesture started.
                    @Override
                    public void onAfter(boolean isFromCache, JSONObject jsonObject, Call call, Response response, Exception e) {
                        super.onAfter(isFromCache, jsonObject, call, response, e);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };
                OkHTTP.get(params, headers, getPublishActivityDate);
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
        // The adapter starts with no data; rows appear only after a callback calls setNewData.
        adapter = new BaseQuickAdapter<UserPublishActivity, BaseViewHolder>(R.layout.item_user_publish_active, null) {
            @Override
            protected void convert(BaseViewHolder holder, final UserPublishActivity activity) {
                ImageViewUtils.loadImage(UserMovieDatePublishFragment.this.getContext(), (ImageView) holder.getView(R.id.imgActivity), activity.pics);

                holder.setText(R.id.txtTitle, activity.title);
                holder.setText(R.id.txtSubTitle, activity.dateRange);
                holder.setText(R.id.txtParticipants, activity.count + "人参与");

                // price is divided by 100.0 before formatting, so a price of 1250 becomes 12.5 and
                // is passed to DecimalFormatHelp.format, with the currency character appended.
                SpannableString span = new SpannableString(DecimalFormatHelp.format(activity.price / 100.0) + "元");
                // The span starts at the first occurrence of the currency character, which is the
                // appended suffix, and runs to the end, so only that last character is drawn at
                // 70% size.
                span.setSpan(new RelativeSizeSpan(0.7f), span.toString().indexOf("元"), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.txtPrice, span);

                //设置未通过
                if ("2".equals(activity.auditing)) {
                    holder.setText(R.id.txtStatus, "未通过");
                    holder.setBackgroundRes(R.id.txtStatus, R.mipmap.jx_end);
                    holder.setVisible(R.id.txtEdit, false);
                    //设置未发布
                } else if ("1".equals(activity.auditing)) {
                    holder.setText(R.id.txtStatus, "未发布");
                    holder.setBackgroundRes(R.id.txtStatus, R.mipmap.jx_end);
                    holder.setVisible(R.id.txtEdit, true);
                    //设置为已发布
                } else if ("3".equals(activity.auditing)) {
                    holder.setText(R.id.txtStatus, "已发布");
                    holder.setBackgroundRes(R.id.txtStatus, R.mipmap.jx_in);
                    holder.setVisible(R.id.txtEdit, false);
                }
                // The listener is set again on every bind, so a recycled view always acts on the
                // row it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Published rows ("3") open the management screen with only the id.
                        // Unpublished rows ("1") open the sponsor screen with the type and the
                        // whole entity. Rows with any other status do nothing.
                        if ("3".equals(activity.auditing)) {
                            Intent intent = new Intent(UserMovieDatePublishFragment.this.getActivity(), UserAdminIssueManagerActivity.class);
                            intent.putExtra("ACTIVITY_ID", activity.id);
                            UserMovieDatePublishFragment.this.startActivity(intent);
                        } else if ("1".equals(activity.auditing)) {
                            Intent intent = new Intent(UserMovieDatePublishFragment.this.getActivity(), UserSponsorActivity.class);
                            intent.putExtra("TYPE", activity.type);
                            intent.putExtra("DATA", activity);
                            UserMovieDatePublishFragment.this.startActivity(intent);
                        }
                    }
                });
            }

            // sizes the cover image to a 4:3 box centered vertically
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

                // Runs once per created holder, not per bind, so every row shares the same image
                // size. With a dimension of 200px, the height is 200 * 3 / 4 = 150px.
                int im_product_list_item_one_width = UserMovieDatePublishFragment.this.getContext().getResources().getDimensionPixelSize(R.dimen.list_image_height_type_one);
                int im_product_list_item_one_height = (int) (im_product_list_item_one_width * 3.0f / 4.0f);
                // These are RelativeLayout params, so the size and the CENTER_VERTICAL rule take
                // effect only if the image's parent is a RelativeLayout.
                RelativeLayout.LayoutParams layoutParamsIm = new RelativeLayout.LayoutParams(im_product_list_item_one_width, im_product_list_item_one_height);
                layoutParamsIm.addRule(RelativeLayout.CENTER_VERTICAL);
                ((ImageView) baseViewHolder.getView(R.id.imgActivity)).setLayoutParams(layoutParamsIm);

                return baseViewHolder;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops onEvent from calling loadData on a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
