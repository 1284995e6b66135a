package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.UserPublishActivity;

import org.json.JSONObject;

/**
 * 我发布的约影详情
 */
public class JSGETPublishMovieDateDetail extends JsonCallback<UserPublishActivity> {

	public JSGETPublishMovieDateDetail(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<UserPublishActivity> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.event-server.example/my/publishActivityDetail.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		UserPublishActivity data = gson.fromJson(jSONObject.optString("activity"), new TypeToken<UserPublishActivity>() {
		}.getType());
		callBack.onParsed(data);
	}

}
