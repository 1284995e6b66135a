package com.http;

import com.loopj.android.http.RequestParams;

public class MallHttp extends AbstractHttp {

    public static void getMallList(int requestId, String token, int pageNo, String name, String type) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        if (null != name) {
            params.put("name", name);
        }
        if (null != type) {
            params.put("type", type);
        }
        RequestClient.getWithHandler("http://www.backend.example/mall/list.json", params,
                new MallHttp$1(token, requestId));

    }

    /**
     * 商品详情
     */
    public static void getMallProductDetail(int requestId, String token, final String productId) {
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        RequestClient.getWithHandler("http://www.backend.example/mall/getProductDetail.json", params,
                new MallHttp$2(requestId, token, productId));
    }
    
    /**
     * 商品分类
     */
    public static void getMallType(int requestId, String token) {
        RequestClient.getWithHandler("http://www.backend.example/mall/type.json", null,
                new MallHttp$3(requestId, token));
    }
}
