/*
 * Lists the user's purchase-application records for one category, passed in through the fragment
 * arguments. loadData sends the category as a query parameter with a token header. The JSON array
 * under applyList is parsed with Gson into Purchase objects and handed to a single-layout adapter,
 * which binds each row's image, name, code, cost and count.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.app.utils.DipPxUtil;
import com.app.utils.DividerGridItemDecoration;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Purchase;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETApplyRecord;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.utils.ImgUrlCode;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UserPurchaseFragment extends BaseNetViewFragment {
    /**
     * Filled from the arguments in onCreate, before loadData builds its query parameters.
     */
    public String category;
    /**
     * A raw adapter type, so setNewData accepts the parsed list unchecked.
     */
    private BaseQuickAdapter adapter;

    /**
     * Storing the category in the arguments lets it survive fragment re-creation. A fragment built
     * without this factory has null arguments, so onCreate would throw.
     */
    public static UserPurchaseFragment newInstance(String category) {
        UserPurchaseFragment fragment = new UserPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getString("category");
    }

    @Override
    protected void loadData() {
        HttpParams params = new HttpParams("category", category);
        // Uses UserManager.getToken, unlike the movie-date list, which uses getXdyToken.
        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
        JSGETApplyRecord getApplyRecord = new JSGETApplyRecord(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<JSONObject>() {
            @Override
            public void onParsed(JSONObject applyRecord) {
                showContentView();
                if (applyRecord.optString("applyList") != null) {
                    // applyList is read as a string and parsed a second time by Gson. The
                    // TypeToken subclass keeps the generic List<Purchase> type, which a plain
                    // class literal would lose.
                    List<Purchase> list = new Gson().fromJson(applyRecord.optString("applyList"), new TypeToken<List<Purchase>>() {
                    }.getType());
                    // The list is set before the empty check, so an empty or null result clears
                    // any old rows before the empty view is shown.
                    adapter.setNewData(list);
                    if (list == null || list.size() == 0) {
                        showEmptyView("暂无申购记录");
                    }
                } else {
                    showEmptyView("暂无申购记录");
                }
            }
        });
        OkHTTP.get(params, headers, getApplyRecord);
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_recyclerview, null);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(getContext());
        dividerGridItemDecoration.setDivider(new ColorDrawable(Color.parseColor("#EDEDED")));
        // The divider is 15dp, converted to pixels for the current screen, and painted as a light
        // grey block between purchase cards.
        dividerGridItemDecoration.setDividerSize(DipPxUtil.dip2px(getContext(), 15f));
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseQuickAdapter<Purchase, BaseViewHolder>(R.layout.item_user_purchase_layout, null) {
            @Override
            protected void convert(BaseViewHolder holder, Purchase purchase) {
                // The image URL is derived from the security code through ImgUrlCode, not taken
                // from a picture field.
                ImageViewUtils.loadImage(UserPurchaseFragment.this.getContext(), (ImageView) holder.getView(R.id.shared_movie_pic), ImgUrlCode.getImageUrl(purchase.code));
                holder.setText(R.id.shared_movie_name, purchase.name);
                // The width of 1 in %1$1s pads only values shorter than one character: code
                // "600519" gives "(600519)", an empty code gives "( )", and a null code gives
                // "(null)".
                holder.setText(R.id.shared_movie_number, String.format(Locale.getDefault(), "(%1$1s)", purchase.code));
                holder.setText(R.id.cost_price,  "申购成本:" + purchase.repleasePrice);
                holder.setText(R.id.hold_count, "申购数量:" + purchase.count);
                // The status text is fixed and does not depend on any field of purchase.
                holder.setText(R.id.current_type, "申购状态:" + "申购中");
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
