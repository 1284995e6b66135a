package com.selratia.yjs.ui.activity.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.selratia.yjs.R;
import com.selratia.yjs.action.EventAction;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETAccessToken;
import com.selratia.yjs.okhttp.callback.JSGETWeiXinUserInfo;
import com.selratia.yjs.okhttp.callback.JSPOSTAuthLogin;
import com.selratia.yjs.okhttp.callback.JSPOSTLogin;
import com.selratia.yjs.okhttp.callback.JSPOSTLoginXDY;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginActivity extends BaseTopBarDelayActivity implements
		View.OnClickListener {
	private AutoCompleteTextView userNameInput;
	private EditText passwordInput;
	private SwitchCompat accountSwitch;
	private TextView loginButton;
	private Button registerButton;
	private Button forgetPasswordButton;

	private Button sinaLoginButton;
	private Button wechatLoginButton;
	private Button qqLoginButton;
	private WeiXinLoginReceiver weiXinLoginReceiver;
	private UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected View createContentView() {
		View rootView = getLayoutInflater().inflate(
				R.layout.activity_user_login, null);
		userNameInput = (AutoCompleteTextView) rootView.findViewById(R.id.userName);
		passwordInput = (EditText) rootView.findViewById(R.id.user_password);
		accountSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_accout);
		loginButton = (TextView) rootView.findViewById(R.id.btn_commit);
		registerButton = (Button) rootView
				.findViewById(R.id.user_register);
		forgetPasswordButton = (Button) rootView
				.findViewById(R.id.user_forget_password);
		sinaLoginButton = (Button) rootView.findViewById(R.id.sina_login);
		wechatLoginButton = (Button) rootView.findViewById(R.id.wechat_login);
		qqLoginButton = (Button) rootView.findViewById(R.id.qq_login);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		sinaLoginButton.setOnClickListener(this);
		wechatLoginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle3(R.string.login);
		EventBus.getDefault().register(this);
		registerWeiXinReceiver();
	}

	private void registerWeiXinReceiver() {
		weiXinLoginReceiver = new WeiXinLoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selratia.yjs.user.weixin.signin");
		LocalBroadcastManager.getInstance(this).registerReceiver(weiXinLoginReceiver, intentFilter);
	}

	private void unregisterWeiXinReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(weiXinLoginReceiver);
	}

	@Override
	protected void onDestroy() {
		unregisterWeiXinReceiver();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

    public void onEvent(EventAction.Sign event){
        userNameInput.setText(event.signKey);
        passwordInput.setText(event.signValue);
        loginButton.callOnClick();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 101) {
			userNameInput.setText(data.getStringExtra("name"));
			passwordInput.setText(data.getStringExtra("password"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			final String userName = userNameInput.getText().toString().trim();
			final String password = passwordInput.getText().toString().trim();
            SystemHelper.hideSoftInput(this);
			if (userName.isEmpty()) {
				ToastHelp.showToast(this, "请输入登录名");
			} else if (password.isEmpty()) {
				ToastHelp.showToast(this, "请输入密码");
			} else {
                if(accountSwitch.isChecked()){
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("userName", userName);
                    httpParams.put("password", password);
                    httpParams.put("isPhone", "true");
                    httpParams.put("device","android");
                    httpParams.put("version", SystemHelper.getVersionName(this));
                    OkHTTP.post(httpParams, new JSPOSTLoginXDY(this, null, this, null));
                }else{
				    HttpParams httpParams = new HttpParams();
				    httpParams.put("userName", userName);
				    httpParams.put("password", password);
                    httpParams.put("version", SystemHelper.getVersionName(this));
                    OkHTTP.post(httpParams, new JSPOSTLogin(this, null, this, null));
                }
			}
			break;
		case R.id.user_register:
			startActivity(new Intent(this, UserRegisterActivity.class));
			break;
		case R.id.user_forget_password:
			startActivityForResult(
					new Intent(this, ForgetPwdActivity.class), 100);
			break;
		case R.id.sina_login:
			startPlatformLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.wechat_login:
			startPlatformLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.qq_login:
			new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
					.addToSocialSDK();
			startPlatformLogin(SHARE_MEDIA.QQ);
			break;
		}
	}

	private void loginWithServer(String userName, String type, String uid,
			String openImg) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("userName", userName);
		httpParams.put("type", type);
		httpParams.put("uid", uid);
		httpParams.put("openImg", openImg);
		OkHTTP.post(httpParams, new JSPOSTAuthLogin(this, null, this,
				new JsonCallback.OnParseJSCallBack<JSONObject>() {
					@Override
					public void onParsed(JSONObject rootObj) {
						EventBus.getDefault().post("com.selratia.yjs.action.login");
						finish();
					}
				}));
	}

	public static boolean isQqInstalled(Context context) {
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageName = packageInfos.get(i).packageName;
				if (packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	private void startPlatformLogin(final SHARE_MEDIA platform) {
		if (platform == SHARE_MEDIA.WEIXIN) {
			IWXAPI api = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", false);
			if (!api.isWXAppInstalled()) {
				ToastHelp.showToast(this, "没有安装微信");
			} else {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}
		} else if (platform == SHARE_MEDIA.QQ) {
			if (!isQqInstalled(this)) {
				ToastHelp.showToast(this, "没有安装QQ");
			} else {
				socialService.doOauthVerify(this, platform,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA shareMedia) {
							}

							@Override
							public void onError(SocializeException e,
										SHARE_MEDIA shareMedia) {
							}

							@Override
							public void onComplete(Bundle bundle,
										SHARE_MEDIA shareMedia) {
								String uid = bundle.getString("uid");
								if (!TextUtils.isEmpty(uid)) {
									fetchPlatformUserInfo(shareMedia, uid);
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA shareMedia) {
							}
						});
			}
		} else {
			socialService.doOauthVerify(this, platform,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA shareMedia) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA shareMedia) {
						}

						@Override
						public void onComplete(Bundle bundle,
								SHARE_MEDIA shareMedia) {
							String uid = bundle.getString("uid");
							if (!TextUtils.isEmpty(uid)) {
								fetchPlatformUserInfo(shareMedia, uid);
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA shareMedia) {
						}
					});
		}
	}

	private void fetchPlatformUserInfo(final SHARE_MEDIA platform,
			final String uid) {
		final Dialog progressDialog = DialogHelp.showProgress(this, false);
		socialService.getPlatformInfo(this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int i, Map<String, Object> map) {
						progressDialog.dismiss();
						if (i == 200) {
							String userName;
							String headImg;
							if (platform == SHARE_MEDIA.WEIXIN) {
								userName = map.get("nickname").toString();
								headImg = map.get("headimgurl").toString();
							} else {
								userName = map.get("screen_name").toString();
								headImg = map.get("profile_image_url")
										.toString();
							}
							loginWithServer(userName, platform.toString()
									.toLowerCase(), uid, headImg);
						} else {
							ToastHelp.showToast(UserLoginActivity.this,
										"获取用户信息失败");
						}
					}
				});
	}

	private void fetchWeiXinUserInfo(String accessToken, String openId) {
		HttpParams entity = new HttpParams();
		entity.put("access_token", accessToken);
		entity.put("openid", openId);
		OkHTTP.get(entity, new JSGETWeiXinUserInfo(this, null, this,
				new JsonCallback.OnParseJSCallBack<JSONObject>() {
					@Override
					public void onParsed(JSONObject rootObj) {
						String userName = rootObj.optString("nickname");
						String headimgurl = rootObj.optString("headimgurl");
						String unionid = rootObj.optString("unionid");
						loginWithServer(userName, "WEIXIN", unionid, headimgurl);
					}
				}));
	}

	private class WeiXinLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.selratia.yjs.user.weixin.signin".equals(action)) {
				String code = intent.getExtras().getString("CODE");
				HttpParams params = new HttpParams();
				params.put("code", code);
				params.put("appid", "YOUR_WECHAT_APP_ID");
				params.put("secret", "YOUR_WECHAT_APP_SECRET");
				params.put("grant_type", "authorization_code");
				OkHTTP.get(params, new JSGETAccessToken(UserLoginActivity.this, null, this,
						new JsonCallback.OnParseJSCallBack<JSONObject>() {
							@Override
							public void onParsed(JSONObject rootObj) {
								String accessToken = rootObj
										.optString("access_token");
								String openId = rootObj.optString("openid");
								fetchWeiXinUserInfo(accessToken, openId);
							}
						}));
			}
		}
	}
}
