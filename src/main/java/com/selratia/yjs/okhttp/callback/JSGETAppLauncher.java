/*
 * Fetches launcher page settings and stores type, url and picture in AppLauncherManager. All three
 * are cleared to empty strings when the reply has no data object or the request fails. The picture
 * is also loaded once ahead of use. The shown onResult never calls the parse callback.
 */
package com.selratia.yjs.okhttp.callback;

import android.content.Context;
import android.widget.ImageView;

import com.app.base.IShowViewError;
import com.app.base.NetErrorType;
import com.app.utils.ImageViewUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.selratia.yjs.data.entity.LauncherPage;
import com.selratia.yjs.manager.AppLauncherManager;

import org.json.JSONObject;

public class JSGETAppLauncher extends JsonCallback<LauncherPage> {
	/**
	 * Kept in its own field for the image load in onResult.
	 */
	private Context context2;
	public JSGETAppLauncher(Context context, 
			Object tag,
			OnParseJSCallBack<LauncherPage> callBack2) {
		// Delegates with a null error view; errorType is then overwritten after the superclass
		// constructor has run.
		this(context, null, tag, callBack2);
		context2= context;
		errorType = NetErrorType.NETERROR_NONE;//永不弹出框
	}
	public JSGETAppLauncher(Context context,
			IShowViewError callBack,
			Object tag,
			OnParseJSCallBack<LauncherPage> callBack2) {
		super(context, callBack, tag, callBack2);
		context2 = context;
	}

	@Override
	public void prepare(BaseRequest request) {
		super.prepare(request);
		request.url("http://www.app-server.example/launcher/getAppLauncher.json");
	}
	@Override
	public void onResult(int status, JSONObject jSONObject) {
		JSONObject data = jSONObject.optJSONObject("data");
		// With no data object, all three stored values are reset so no old launcher settings
		// remain.
		if (data == null) {
			AppLauncherManager.setLauncherType("");
			AppLauncherManager.setLauncherUrl("");
			AppLauncherManager.setLauncherPic("");
		} else {
			// optString gives empty strings for absent fields, so each setter gets a non-null
			// value.
			String type = data.optString("type");
			String url = data.optString("url");
			String pic = data.optString("pic");
			AppLauncherManager.setLauncherType(type);
			AppLauncherManager.setLauncherUrl(url);
			AppLauncherManager.setLauncherPic(pic);
			// load the picture into a throwaway view so it is ready for the launcher
			ImageView iv_ad_pic = new ImageView(context2);
			ImageViewUtils.loadImage(context2,iv_ad_pic,pic);
		}
	}
	@Override
	public void handleFailure(int status,String msg) {
		// Base failure handling runs first, then the stored values are cleared just as for a reply
		// without data.
		super.handleFailure(status,msg);
		AppLauncherManager.setLauncherType("");
		AppLauncherManager.setLauncherUrl("");
		AppLauncherManager.setLauncherPic("");
	}
}
