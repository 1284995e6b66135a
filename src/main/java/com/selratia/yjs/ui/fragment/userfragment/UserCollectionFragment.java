/*
 * One category tab of UserCollectionActivity (type MICRO, FILM, TELEPLAY or STAR): loads the signed-in
 * user's collected items of that category through JSGETCollect and shows them in a GridViewAdapter grid.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.base.NetErrorType;
import com.app.base.fragment.BaseNetViewFragment;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Collects;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETCollect;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.adapter.GridViewAdapter;

import java.util.List;

public class UserCollectionFragment extends BaseNetViewFragment {
    private String type;
    private GridViewAdapter adapter;

    public static UserCollectionFragment newInstance(String type) {
        UserCollectionFragment fragment = new UserCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    protected void loadData() {
        HttpParams params = new HttpParams("category", type);
        HttpHeaders headers = new HttpHeaders("token", UserManager.getToken());
        OkHTTP.get(params, headers, new JSGETCollect(getContext(), this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<List<Collects>>() {
            @Override
            public void onParsed(List<Collects> collects) {
                if (collects == null || collects.size() == 0) {
                    showEmptyView("暂无收藏");
                } else {
                    showContentView();
                    adapter.setCollects(collects);
                }
            }
        }));
    }

    @Override
    protected View createContentView(ViewGroup container) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_user_collection, container, false);
        adapter = new GridViewAdapter(getActivity());
        ((GridView) view.findViewById(R.id.collect_gridview)).setAdapter(adapter);
        return view;
    }
}
