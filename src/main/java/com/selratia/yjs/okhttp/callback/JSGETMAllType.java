/*
 * Callback for the mall type endpoint that parses the "type" field of the reply into a list of
 * Type with Gson and passes it on.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.Type;

import java.util.List;

import org.json.JSONObject;

public class JSGETMAllType extends JsonCallback<List<Type>> {

	public JSGETMAllType(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<Type>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/mall/type.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		// A missing key gives "" which Gson parses to null, and that null is passed to onParsed
		// without a check.
		List<Type> types = gson.fromJson(jSONObject.optString("type"), new TypeToken<List<Type>>() {
		}.getType());
		callBack.onParsed(types);
	}

}
