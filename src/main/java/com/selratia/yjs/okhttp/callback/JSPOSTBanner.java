package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.HomePageBanner;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页轮播
 */
public class JSPOSTBanner extends JsonCallback<List<HomePageBanner>> {

    public JSPOSTBanner(Context context, IShowViewError errorView, Object tag, NetErrorType errorType, OnParseJSCallBack<List<HomePageBanner>> callBack) {
        super(context, errorView, tag, errorType, callBack);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.url("http://www.partner-site.example/cinema/getBannerList.json");
    }

    @Override
    public void onResult(int code, JSONObject res) {
        List<HomePageBanner> banners = new Gson().fromJson(res.optString("bannerList"), new TypeToken<List<HomePageBanner>>() {
        }.getType());
        callBack.onParsed(banners);
    }
}
