/*
 * Callback for the special activity list endpoint that parses "activity" into SpecialActivity
 * objects with Gson, fills each one's display date from beginDate, and passes the list on. A null
 * or empty list is reported as a failure instead.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.SpecialActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class JSGETMoviedate extends JsonCallback<List<SpecialActivity>> {

	/**
	 * Month and day without padding in the default time zone, so an instant on March 5 formats as
	 * "3月5日"; shared by every instance.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日");

	public JSGETMoviedate(Context context,
			IShowViewError callBack,
			Object tag,
			NetErrorType errorType,
			OnParseJSCallBack<List<SpecialActivity>> callBack2) {
		super(context, callBack, tag, errorType, callBack2);

	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.event-server.example/cinema/getSpecialActivityList.json");
	}

	@Override
	public void onResult(int status, JSONObject jSONObject) {
		Gson gson = new Gson();
		List<SpecialActivity> collects = gson.fromJson(jSONObject.optString("activity"), new TypeToken<List<SpecialActivity>>() {
		}.getType());
		// Both null, from a missing key, and an empty list go to handleFailure, so onParsed only
		// ever gets at least one item.
		if (collects != null && collects.size() != 0) {
			Date date = new Date();
			for (SpecialActivity specialActivity : collects) {
				// beginDate is used as epoch milliseconds; one Date is reused for every item
				// instead of creating one per item.
				date.setTime(specialActivity.beginDate);
				specialActivity.str_beginDate = dateFormat.format(date);
			}
			callBack.onParsed(collects);
		} else {
			// Failure is reported with status -1 and an empty message.
			handleFailure(-1, "");
		}
	}

}
