package com.http;

import com.loopj.android.http.RequestParams;

public class SelectMovieHttp extends AbstractHttp {

    public static void getMovieList(int requestId, String key, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        RequestClient.getWithHandler("http://www.backend.example/movieList.json", params,
                new SelectMovieHttp$1(requestId, key));
    }

    public static void getMovieComments(int requestId, final String key, int pageNo, String code) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("code", code);
        RequestClient.getWithHandler("http://www.backend.example/movieComment.json", params,
                new SelectMovieHttp$2(requestId, key));
    }
}
