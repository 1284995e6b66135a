/*
 * Callback for the collects endpoint that turns the "collects" field of the reply into a list of
 * Collects with Gson and passes it on.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.Collects;

import java.util.List;

import org.json.JSONObject;

public class JSGETCollect extends JsonCallback<List<Collects>> {

	public JSGETCollect(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<Collects>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/i/getCollects.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		// A missing key gives optString "", which Gson parses to null, and that null goes to
		// onParsed as is; an empty JSON array gives an empty list.
		List<Collects> collects = gson.fromJson(jSONObject.optString("collects"), new TypeToken<List<Collects>>() {
		}.getType());
		callBack.onParsed(collects);
	}

}
