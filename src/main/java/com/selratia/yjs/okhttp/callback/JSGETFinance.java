/*
 * Callback for the finance endpoint over HTTPS that parses the "finance" field of the reply into
 * one Finance object with Gson and passes it on.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.Finance;

import org.json.JSONObject;

public class JSGETFinance extends JsonCallback<Finance> {

	/**
	 * Uses the superclass constructor without an error type; the other constructor passes one
	 * through.
	 */
	public JSGETFinance(Context context,
			IShowViewError callBack,
			Object tag,
			OnParseJSCallBack<Finance> callBack2) {
		super(context, callBack, tag, callBack2);
	}

	public JSGETFinance(Context context,
			IShowViewError callBack,
			Object tag, NetErrorType type,
			OnParseJSCallBack<Finance> callBack2) {
		super(context, callBack, tag, type, callBack2);
	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("https://www.app-server.example/i/finance.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		// A missing key gives "" which Gson parses to null, so onParsed can receive null.
		Finance collects = gson.fromJson(jSONObject.optString("finance"), new TypeToken<Finance>() {
		}.getType());
		callBack.onParsed(collects);
	}

}
