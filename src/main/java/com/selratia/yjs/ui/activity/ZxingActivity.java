/*
 * Ticket-checking scanner that posts each decoded code to a server. Request code 3 asks for camera
 * and storage permissions, and the grant leads to startScan, which opens the camera and starts
 * recognition. When negativeMode is true (the "negative" extra, default true), the scanned text is
 * sent as orderId to the fixed scan-publish endpoint. Otherwise the scanned text is itself the
 * URL, and the "orderid" extra is sent. The user token header is added only when the target host
 * matches the endpoint's host.
 */
package com.selratia.yjs.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTScanPublish;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

public class ZxingActivity extends BaseTopBarDelayActivity implements
		QRCodeView.Delegate {

	private ZXingView zxingView;
	private View contentView;

	private static final String SCAN_PUBLISH_URL = "http://api.example/my/publish/scan.json";

	private boolean negativeMode = true;
	private String orderId;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Passes results to the permission library, which calls the @PermissionGrant(3) method
		// through the generated proxy.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions,
				grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Any message restarts recognition; startScan sends one 1800 ms after it begins.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			zxingView.startSpot();
		}
	};

	@PermissionGrant(3)
	public void startScan() {
		zxingView.setDelegate(this);
		zxingView.startCamera();// 打开后置摄像头开始预览，但是并未开始识别
		zxingView.startSpotAndShowRect();// 显示扫描框，并开始识别
		handler.sendEmptyMessageDelayed(0, 1800);
	}

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();
		negativeMode = getIntent().getBooleanExtra("negative", true);
		orderId = getIntent().getStringExtra("orderid");
	}

	@Override
	protected View createContentView() {

		contentView = getLayoutInflater().inflate(R.layout.activity_zxing, null);
		zxingView = (ZXingView) contentView.findViewById(R.id.zxingview);
		return contentView;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle2("验票");

		MPermissions.requestPermissions(this, 3, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void vibrate2() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	/**
	 * Example: an http or https URL whose host equals the endpoint's host, in any letter case,
	 * passes. A null URL, a URL without a host, a different host or a scheme such as ftp fails.
	 */
	private static boolean isApiHost(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String apiHost = Uri.parse(SCAN_PUBLISH_URL).getHost();
		return host != null
				&& host.equalsIgnoreCase(apiHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		vibrate2();
		// Restarts the scan frame right away, so the next code can be read while the request is
		// still running.
		zxingView.startSpotAndShowRect();

		String url = result;

		HttpParams params = new HttpParams();
		if (negativeMode) {
			params.put("orderId", result);
			url = SCAN_PUBLISH_URL;
		} else {
			params.put("orderId", orderId);
		}

		HttpHeaders headers = isApiHost(url)
				? new HttpHeaders("token", UserManager.getToken())
				: new HttpHeaders();

		OkHTTP.post(params,
				headers,
				new JSPOSTScanPublish(this, url, null, this,
						new JsonCallback.OnParseJSCallBack<String>() {
							@Override
							public void onParsed(String t) {
								ToastHelp.showToast(ZxingActivity.this, t);
								// Only the non-negative mode reports RESULT_OK to the caller, and
								// the activity is not finished here.
								if (!negativeMode) {
									setResult(Activity.RESULT_OK);
								}
							}
						}));
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
	}

	@Override
	public void onDestroy() {
		zxingView.stopCamera();// 停止摄像头预览
		zxingView.stopSpot();// 停止扫描
		zxingView.hiddenScanRect();// 隐藏扫描框
		// Drops any pending restart message so that startSpot is not called after the camera has
		// stopped.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
