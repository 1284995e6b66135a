/*
 * Callback for the cancel-order endpoint that shows a progress dialog from prepare until onAfter
 * and passes the whole JSON reply to the parse callback.
 */
package com.selratia.yjs.okhttp.callback;

import android.app.Dialog;
import android.content.Context;

import com.app.base.IShowViewError;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.help.DialogHelp;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class JSGETCancelOrder extends JsonCallback<JSONObject> {
	/**
	 * Set in prepare and dismissed in onAfter, so onAfter depends on prepare having run first.
	 */
	private Dialog dialog;
	public JSGETCancelOrder(Context context,
			IShowViewError callBack,
			Object tag,
			OnParseJSCallBack<JSONObject> callBack2) {
		super(context, callBack, tag, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/i/trade/cancelOrder.json");
		dialog = DialogHelp.showProgress(context, false);
	}


	@Override
	public void onAfter(boolean isFromCache, JSONObject data, Call call, Response response, Exception e) {
		// The superclass onAfter runs before the dialog is closed.
		super.onAfter(isFromCache, data, call, response, e);
		dialog.dismiss();
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		callBack.onParsed(jSONObject);
	}

}
