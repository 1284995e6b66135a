package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.StockCategory;

import java.util.List;

import org.json.JSONObject;

/**
 * 板块分类
 */
public class JSGETProdStockClassify extends JsonCallback<List<StockCategory>> {

	public JSGETProdStockClassify(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<StockCategory>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/prod/stockClassify.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		List<StockCategory> data = gson.fromJson(jSONObject.optString("nameList"), new TypeToken<List<StockCategory>>() {
		}.getType());
		callBack.onParsed(data);
	}

}
