/*
 * Shows one user's profile header above an expandable card list of that user's UserPublishActivity
 * items, whose count appears as the 发布活动 figure. The user id comes from the USER_ID extra, either
 * at launch or through onNewIntent, which resets the screen and reloads. createContentView
 * inflates the layout, sets up the RecyclerView and adapter, and caches the header views. loadData
 * then requests data for userId, and its callback fills both the list and the header from the same
 * JSON object. The expand and collapse listener turns each card's arrow in step with the adapter's
 * animation.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.app.utils.DipPxUtil;
import com.app.utils.ImageViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.UserPublishActivity;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETUserMovieDate;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.adapter.ExpandableItemAdapter;
import com.selratia.yjs.ui.adapter.UserMovieDateAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Description:用户观影记录
 */
public class UserMovieDateActivity extends BaseTopBarNetActivity {
    /**
     * Sent as the userId request parameter, and replaced whenever a new intent arrives.
     */
    private String userId;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private RoundedImageView headImage;
    private TextView userNameText;
    private TextView authorText;
    private TextView publishText;
    private TextView ticketText;
    private UserMovieDateAdapter adapter;
    /**
     * The last list parsed from activityList. It is used both for the adapter and for the 发布活动
     * count, and it stays null until a load has parsed one.
     */
    private List<UserPublishActivity> activities;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        this.userId = getIntent().getStringExtra("USER_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused here, so the id must be read from the new intent. getIntent()
        // would still return the one that first started the activity.
        this.userId = intent.getStringExtra("USER_ID");
        resetState();
        // Removes the previous user's rows before the reload. This is skipped while activities is
        // still null, which means no response has been parsed yet.
        if (activities != null) {
            adapter.notifyItemRangeRemoved(0, activities.size());
            activities.clear();
        }
        // appBarLayout is null until createContentView has run. Once it exists, the header is
        // re-expanded without animation so the new profile starts fully shown.
        if (appBarLayout != null)
            appBarLayout.setExpanded(true, false);
        loadData();
    }

    @Override
    protected void loadData() {
        OkHTTP.get(new HttpParams("userId", userId),
                new JSGETUserMovieDate(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject object) {
                        // Assigned before bindUserInfo runs, so the 发布活动 count reflects this
                        // response rather than the previous one.
                        activities = new Gson().fromJson(object.optString("activityList"), new TypeToken<List<UserPublishActivity>>() {
                        }.getType());
                        showContentView();
                        adapter.setItems(activities);
                        bindUserInfo(object);
                    }
                }));
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_user_center, null);
        setupRecyclerView(view);
        bindUserViews(view);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbarlayout);
        return view;
    }

    private void bindUserViews(View view) {
        headImage = (RoundedImageView) view.findViewById(R.id.userHead);
        userNameText = (TextView) view.findViewById(R.id.txtUserName);
        authorText = (TextView) view.findViewById(R.id.txtAuthor);
        publishText = (TextView) view.findViewById(R.id.txtPublish);
        ticketText = (TextView) view.findViewById(R.id.txtTicket);
    }

    /**
     * Fills the header from the response object. optString and optInt return an empty string or 0
     * for missing keys, so, for example, a missing ticketCount shows "0 购票观影".
     */
    private void bindUserInfo(JSONObject object) {

        ImageViewUtils.loadHeadImage(this, headImage, object.optString("headImg"));
        userNameText.setText(object.optString("nickName"));
        publishText.setText(activities == null ? "0 发布活动" : String.valueOf(activities.size()) + " 发布活动");
        ticketText.setText(object.optInt("ticketCount") + " 购票观影");
        // Only a certificate value of exactly 1 shows the author badge. A missing key reads as 0
        // and hides it.
        if (object.optInt("certificate") == 1) {
            authorText.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_user_author);
            // setCompoundDrawables draws nothing unless the drawable's bounds are set, so the icon
            // is sized here to a 15dp square converted to pixels.
            drawable.setBounds(0, 0, DipPxUtil.dip2px(this, 15), DipPxUtil.dip2px(this, 15));
            authorText.setCompoundDrawables(null, null, drawable, null);
        } else {
            authorText.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new UserMovieDateAdapter(this, recyclerView, R.layout.activity_expandablelistitem_card,
                R.id.activity_expandablelistitem_card_title, R.id.activity_expandablelistitem_card_content);
        recyclerView.setAdapter(adapter);
        adapter.setExpandCollapseListener(new ExpandableItemAdapter.ExpandCollapseListener() {
            // Position of the card expanded most recently, reset to -1 when a collapse finishes.
            int expandedPosition = -1;
            boolean expanded = false;

            @Override
            public void onCollapsed(int pos) {
                // findViewByPosition returns null for rows that are off screen, so the arrow is
                // animated only for visible rows.
                View view = recyclerView.getLayoutManager().findViewByPosition(pos);
                if (view != null) {
                    View v = (View) view.findViewById(R.id.imagArrow);
                    collapseArrow(v);
                }
            }

            @Override
            public void onExpanded(int pos) {
                View view = recyclerView.getLayoutManager().findViewByPosition(pos);

                if (view != null) {
                    View v = (View) view.findViewById(R.id.imagArrow);
                    expandArrow(v);
                }
                expandedPosition = pos;
            }

            @Override
            public void onHeightChanged(int pos) {
            }

            @Override
            public void onCollapseFinished() {
                expanded = false;
                expandedPosition = -1;
            }
        });
    }

    // 向下箭头动画
    private void expandArrow(View view) {
        // rotation() sets an absolute angle, so expanding always ends at 90 degrees and collapsing
        // at -90, whatever the starting angle. Using the adapter's duration keeps the arrow in
        // step with the card animation.
        view.animate().rotation(90).setDuration(adapter.getAnimationDuration()).start();
    }

    // 向上箭头动画
    private void collapseArrow(View view) {
        view.animate().rotation(-90).setDuration(adapter.getAnimationDuration()).start();
    }

    /**
     * Puts the loading view up while the new user's data is fetched.
     */
    private void resetState() {
        showLoadingView();
    }


}
