package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.Stocks;

import java.util.List;

import org.json.JSONObject;

/**
 * 持仓
 */
public class JSGETStockHold extends JsonCallback<List<Stocks>> {

	public JSGETStockHold(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<Stocks>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("https://www.app-server.example/i/stockHold.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		List<Stocks> data = gson.fromJson(jSONObject.optString("stocks"), new TypeToken<List<Stocks>>() {
		}.getType());
		callBack.onParsed(data);
	}

}
