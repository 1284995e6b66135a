package com.http;

import com.loopj.android.http.RequestParams;

public class StockMarketHttp extends AbstractHttp {

    /**
     * 行情详情
     */
    public static void getMarketDetail(int requestId, final String key, String code) {
        RequestParams params = new RequestParams();

        params.put("code", code);

        RequestClient.getWithHandler("http://www.backend.example/prod/marketDetail.json", params,
                new StockMarketHttp$1(key, requestId));

    }

}
