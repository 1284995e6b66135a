package com.http;

import com.loopj.android.http.RequestParams;

public class TelevisionHttp extends AbstractHttp {

    /**
     * 电视列表
     */
    public static void getTelevisionList(int requestId, String key, String category, int pageNo,
            String keyword) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        if (null != category) {
            params.put("category", category);
        }
        if (null != keyword) {
            params.put("keyword", keyword);
        }

        RequestClient.post("http://www.backend.example/prod/list.json", params,
                new TelevisionHttp$1(requestId, key, category));

    }

    /**
     * 排期详情
     */
    public static void getTelevisionDetail(String token, int requestId, final String key,
            String code) {
        RequestParams params = new RequestParams();

        params.put("code", code);

        RequestClient.getWithTokenParams(token, params, "http://www.backend.example/prod/detail.json",
                new TelevisionHttp$2(requestId, key));

    }

    /**
     * 提交影评
     */
    public static void addTelevisionComment(String token, int requestId, final String key,
            String code, String comment, String willSee) {
        RequestParams params = new RequestParams();

        params.put("code", code);
        params.put("name", comment);
        params.put("comment", willSee);

        RequestClient.postWithToken(token, "http://www.backend.example/i/addComment.json", params,
                new TelevisionHttp$3(requestId, key));

    }

    /**
     * 获取影评
     */
    public static void getTelevisionComments(String token, int requestId, final String key,
            String code, int pageNo) {
        RequestParams params = new RequestParams();

        params.put("code", code);
        params.put("pageNo", pageNo);

        RequestClient.getWithTokenParams(token, params,
                "http://www.backend.example/prod/comments.json", new TelevisionHttp$4(requestId, key));

    }

    /**
     * 获取票房柱线图数据
     */
    public static void getBoxOfficeBarLine(int requestId, final String key, String code,
            String type) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("type", type);
        RequestClient.getWithHandler(
                "http://www.backend.example/userBoxOffice/getBoxOfficeBarLine.json", params,
                new TelevisionHttp$5(requestId, key));
    }

    /**
     * 提交预测票房
     */
    public static void saveBoxOffice(String token, int requestId, final String key, String type,
            String code, String value) {
        RequestParams params = new RequestParams();

        params.put("type", type);
        params.put("code", code);
        params.put("value", value);

        RequestClient.postWithToken(token, "http://www.backend.example/userBoxOffice/i/saveBoxOffice.json", params,
                new TelevisionHttp$6(requestId, key));

    }
}
