/*
 * Sends user-account requests (sign-up, SMS codes, phone and inviter binding, password reset, head
 * image upload, holdings, messages, order cancellation) through RequestClient, some of them with a
 * token. The response handler captures the caller's observerId and requestKey, so results arrive
 * later through ObserverImp under those two values instead of as return values. Successful bodies
 * are parsed with fastjson, and usually one field is passed on. Every failure callback except
 * loginByToken's gives the raw body and status code to handleFailure. The upload and phone-binding
 * calls also update the cached user in UserProxy and save it through ContextPool.
 */
package com.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.utils.GSLog;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;

public class UserHttp extends AbstractHttp {
	/**
	 * Every endpoint path below is appended to this prefix, so changing it moves all requests at
	 * once.
	 */
	private static final String baseUrl="http://www.app-server.example/";
	
	/**
	 * 注册
	 */
	public static void register(final int observerId,final String requestKey, String loginName, String password, String confirm_password, String version,  boolean isPhone, String smsid, String verifyCode){
		// The smsid sent here is the value sendAuthCode delivered through the observer, paired
		// with the code the user typed.
		RequestParams params = new RequestParams();
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("confirm_password", confirm_password);
		params.put("version", version);
		params.put("isPhone", isPhone);
		params.put("smsid", smsid);
		params.put("code", verifyCode);
		RequestClient.post(baseUrl + "user/register.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The response body is never read, so any success status gives the observer only
				// this fixed message.
				ObserverImp.getInstance().notifyResult(observerId, -10, requestKey,
						"注册成功!");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				handleFailure(arg2, requestKey, observerId, arg0);				
			}			
		});
	}
	
	public static void loginByToken(int observerId, final String requestKey,
			String token) {
		RequestParams params = new RequestParams();
		// Only the token is sent, as a form field; the token-aware RequestClient methods used
		// elsewhere are not used here.
		params.put("token", token);
		RequestClient.post(baseUrl+"user/entry.json", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				JSONObject object = JSON.parseObject(new String(arg2));				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				JSONObject object = arg2 == null ? null : JSON.parseObject(new String(arg2));
			}			
			
		});
	}
	
	public static void uploadHeadImage(String token, final int observerId,final String requestKey, String fileName){
		File file = new File(fileName);
		RequestParams params=new RequestParams();
		// RequestParams.put throws FileNotFoundException when the file cannot be opened, so the
		// catch below runs before any request is sent.
		try {
			params.put("headImg", file);
			RequestClient.postWithToken(token, baseUrl+"i/uploadHeadImg.json", params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					JSONObject object= JSON.parseObject(new String(arg2));
					// The server's fullPath replaces the cached user's headImg, and the user is
					// serialized and saved before the observer is told, so a listener that reloads
					// the user sees the new image.
					UserProxy.getInstance().getUser().headImg = object.getString("fullPath");
					ContextPool.saveUser(JSON.toJSONString(UserProxy.getInstance().getUser()));
					ObserverImp.getInstance().notifyResult(observerId, -10, requestKey,"上传成功!");
					
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					handleFailure(arg2, requestKey, observerId, arg0);
				}
				
			});
		} catch (FileNotFoundException e) {
			// A missing file is reported through notifyFailure rather than handleFailure, because
			// there is no status code or response body yet.
			ObserverImp.getInstance().notifyFailure(observerId, -10, requestKey,"文件未找到!");
		}
	}
	
	public static void queryStockHold(final int observerId,final String requestKey,String token, String category){
		RequestParams params = new RequestParams();
		params.put("category", category);
		RequestClient.getWithTokenParams(token, params, baseUrl+"i/stockHold.json", new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only the stocks field is passed on, as a string; fastjson's getString gives null
				// when the key is absent, and that null is what the observer receives.
				JSONObject object =JSON. parseObject(new String(arg2));
				ObserverImp.getInstance().notifyResult(observerId, -10, requestKey,object.getString("stocks"));	
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				handleFailure(arg2, requestKey, observerId, arg0);
			}						
		});
	}
	
	public static void markMessagesRead(final int observerId, final String requestKey,
			String token, String messageIdsStr) {
		RequestParams params = new RequestParams();
		// The ids go as one string exactly as the caller formatted it; nothing here splits or
		// joins them.
		params.put("ids", messageIdsStr);		
		RequestClient.postWithToken(token, baseUrl+"i/readMessage.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						JSONObject object = JSON.parseObject(new String(arg2));
						// The message comes from the nested result object: for a body
						// {"result":{"msg":"ok"}} the observer receives "ok".
						ObserverImp.getInstance().notifyResult(observerId, -10, requestKey,object.getJSONObject("result").getString("msg"));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						handleFailure(arg2, requestKey, observerId, arg0);
					}
				});
	}

	/**
	 *   获取短信验证码
	 */
	public static void sendAuthCode(final int observerId, final String requestKey,
			String phoneNumber) {
		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		RequestClient.post(baseUrl + "user/sendAuthCode.json", params,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String rsp = new String(arg2);
						// The raw body is logged under the request key before it is parsed, so it
						// is recorded even when parsing fails.
						GSLog.log(requestKey, rsp);
						// The smsid string is the result, and the caller must keep it for the
						// later register or bindPhone call.
						JSONObject object = JSON.parseObject(rsp);
						//短信验证码接口调用成功后返回smsid，作为后续接口参数
						 ObserverImp.getInstance().notifyResult(observerId, -10, requestKey, object.getString("smsid"));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						handleFailure(arg2, requestKey, observerId, arg0);
					}
				});
	}

	public static void bindPhone(final int observerId, final String requestKey,
			String validateCode, String smdid, final String mobile) {
		// smdid is sent under the name smsid, while mobile is never sent; it is only written into
		// the cached user after success.
		RequestParams params = new RequestParams();
		params.put("code", validateCode);
		params.put("smsid", smdid);
		RequestClient.post(baseUrl + "i/bindPhone.json", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String rsp = new String(arg2);
						JSONObject object = JSON.parseObject(rsp);
						// The steps run in a fixed order: set the phone locally, save the user,
						// notify the observer with result.msg, then log the raw body.
						UserProxy.getInstance().getUser().phone = mobile;
						ContextPool.saveUser(JSON.toJSONString(UserProxy.getInstance().getUser()));
						 ObserverImp.getInstance().notifyResult(observerId, -10, requestKey, object.getJSONObject("result").getString("msg"));
						 GSLog.log("postbindPhone", rsp);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						handleFailure(arg2, requestKey, observerId, arg0);
					}
				});
	}

	/**
	 * 重置密码 获取验证码
	 */
	public static void sendResetCode(final int observerId, final String requestKey,
			String phoneNumber) {
		RequestParams params = new RequestParams();
		params.put("phone", phoneNumber);
		RequestClient.post(baseUrl + "user/sendResetCode.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// As with sendAuthCode, the smsid goes to the observer, here so the caller
						// can put it into the params for resetPassword.
						JSONObject object = JSON.parseObject(new String(arg2));					
						// 短信验证码接口调用成功后返回smsid，作为后续接口参数
						 ObserverImp.getInstance().notifyResult(observerId, -10, requestKey, object.getString("smsid"));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						handleFailure(arg2, requestKey, observerId, arg0);						
					}
				});
	}

	/**
	 * 重置密码
	 */
	public static void resetPassword(final int observerId, final String requestKey,
			RequestParams params) {
		// The caller builds every parameter, and this method adds none, so the field names must
		// match what the endpoint expects.
		RequestClient.post(baseUrl + "user/resetUserPwd.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						JSONObject object = JSON.parseObject(new String(arg2));
						ObserverImp.getInstance().notifyResult(observerId, -10, requestKey,
								object.getJSONObject("result").getString("msg"));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						handleFailure(arg2, requestKey, observerId, arg0);
					}
				});
	}

	public static void bindInviter(String token,
			final int observerId, final String requestKey, String code) {
		RequestParams params = new RequestParams();
		// The invite code is posted with the token, and on success the observer gets result.msg in
		// the same way as markMessagesRead.
		params.put("inviteCode", code);
		RequestClient.postWithToken(token, baseUrl + "i/bindInviter.json",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String rsp  = new String(arg2);
						JSONObject object = JSON.parseObject(rsp);
						ObserverImp.getInstance().notifyResult(observerId, -10,
								requestKey,
								object.getJSONObject("result").getString("msg"));
						GSLog.log("postInviteCode", rsp);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						handleFailure(arg2, requestKey, observerId, arg0);
					}
				});
	}
	
	  public static void cancelOrder(final int observerId, final String requestKey, String token, String orderId){
	    	
	    	RequestParams params=new RequestParams();
	    	params.put("orderId", orderId);
	    	
	    	// The cancellation is a GET request that carries the token and the orderId as query
	    	// parameters.
	    	RequestClient.getWithTokenParams(token,params ,baseUrl+"i/order/cancelOrder.json" , new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The whole body goes to the observer unparsed, so the caller has to parse it.
					String rsp=new String(arg2);					
					ObserverImp.getInstance().notifyResult(observerId, -10, requestKey,rsp);						
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					handleFailure(arg2, requestKey, observerId, arg0);
				}
	    		
	    	}); 
	    }
	
	
}
