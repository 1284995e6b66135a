/*
 * Callback for the product detail endpoint that parses the "product" field into one Product with
 * Gson and passes it on.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.Product;

import org.json.JSONObject;

public class JSGETMallDetail extends JsonCallback<Product> {

	public JSGETMallDetail(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<Product> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/mall/getProductDetail.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		// A missing key gives "" which Gson parses to null, and that null is passed to onParsed
		// without a check.
		Product products =gson.fromJson(jSONObject.optString("product"), new TypeToken<Product>(){}.getType());
		callBack.onParsed(products);
	}

}
