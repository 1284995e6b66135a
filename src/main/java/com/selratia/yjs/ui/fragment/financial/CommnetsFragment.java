package com.selratia.yjs.ui.fragment.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.http.TelevisionHttp;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.Comments;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.ui.adapter.MovieDetailsCommentAdapter;
import com.selratia.yjs.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 理财详情的评价页: 产品的评论列表
 */
public class CommnetsFragment extends BaseFragment {
    private String productId;
    private ListView listView;
    private TextView errorView;
    private MovieDetailsCommentAdapter adapter;

    public void setProduct(String productId, String productName) {
        this.productId = productId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_financial_comments, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        errorView = (TextView) view.findViewById(R.id.error_view);
        adapter = new MovieDetailsCommentAdapter(getActivity());
        listView.setAdapter(adapter);
        TelevisionHttp.getTelevisionComments(UserManager.getToken(), 0, tag, productId, 1);
        return view;
    }

    @Override
    public <T> void notifySuccess(int requestId, int statusCode, T data) {
        JSONObject object = JSONParse.parseJsonObject((String) data);
        List<Comments> comments = JSONParse.parseArray(object.getString("list"), Comments.class);
        adapter.setComments(comments, object.getIntValue("commentsCount"));
        errorView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public <T> void notifyFailure(int requestId, int statusCode, T data) {
        showToast((String) data);
    }
}
