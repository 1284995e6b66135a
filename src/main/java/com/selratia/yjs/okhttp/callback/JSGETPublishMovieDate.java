package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.UserPublishActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 我发布的约影
 */
public class JSGETPublishMovieDate extends JsonCallback<List<UserPublishActivity>> {

	public JSGETPublishMovieDate(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<UserPublishActivity>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.event-server.example/my/publishActivityRecord.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		List<UserPublishActivity> data = gson.fromJson(jSONObject.optString("publishActivityMapList"), new TypeToken<List<UserPublishActivity>>() {
		}.getType());
		callBack.onParsed(data);
	}

}
