package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.lzy.okhttputils.request.BaseRequest;

import org.json.JSONObject;

/**
 * 约影订单详情 (GET /i/prodOrderDetail.json, orderId; replies order{OrderDetail})
 */
public class JSGETProdOrderDetail extends JsonCallback<JSONObject> {

	public JSGETProdOrderDetail(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<JSONObject> callBack2) {
		super(context, callBack, tag, errorType, callBack2);
	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/i/prodOrderDetail.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		callBack.onParsed(jSONObject.optJSONObject("order"));
	}

}
