/*
 * Callback for the joined-activity record endpoint that parses "joinActivityMapList" into a list
 * of UserPublishActivity with Gson, reporting a failure instead when nothing parses.
 */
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

public class JSGETJoinMovieDate extends JsonCallback<List<UserPublishActivity>> {

	public JSGETJoinMovieDate(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<UserPublishActivity>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);
	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.event-server.example/my/joinActivityRecord.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		List<UserPublishActivity> collects = gson.fromJson(jSONObject.optString("joinActivityMapList"), new TypeToken<List<UserPublishActivity>>() {
		}.getType());
		// A missing key gives optString "", which Gson turns into null; that case is routed to
		// handleFailure with status -1, while an empty array still reaches onParsed as an empty
		// list.
		if (collects == null) {
			handleFailure(-1, "数据获取失败");
		} else {
			callBack.onParsed(collects);
		}

	}

}
