package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTModifyPwd;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import org.json.JSONObject;

public class UserModifyPwdActivity extends BaseTopBarDelayActivity  {

	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private TextView commitButton;

	@Override
	protected View createContentView() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_modify_pwd_layout, null);
		oldPwdInput = (EditText) rootView.findViewById(R.id.edit_phone_old);
		newPwdInput = (EditText) rootView.findViewById(R.id.edit_phone_new);
		confirmPwdInput = (EditText) rootView.findViewById(R.id.edit_phone_cfirm);
		commitButton = (TextView) rootView.findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String oldPwd = oldPwdInput.getText().toString();
				if (TextUtils.isEmpty(oldPwd)) {
					ToastHelp.showToast(v.getContext(), "请输入原密码");
				} else {
					final String newPwd = newPwdInput.getText().toString();
					if (TextUtils.isEmpty(newPwd)) {
						ToastHelp.showToast(v.getContext(), "请输入新密码");
					} else {
						final String confirmPwd = confirmPwdInput.getText().toString();
						if (TextUtils.isEmpty(confirmPwd)) {
							ToastHelp.showToast(v.getContext(), "请输入确认密码");
						} else if (!newPwd.equals(confirmPwd)) {
							ToastHelp.showToast(v.getContext(), "两次密码不一致");
						} else {
							HttpParams httpParams = new HttpParams();
							httpParams.put("oldPwd", oldPwd);
							httpParams.put("newPwd", newPwd);
							httpParams.put("rePwd", confirmPwd);
							httpParams.put("securityLevel", "01");
							OkHTTP.post(httpParams, new HttpHeaders("token", UserManager
									.getToken()), new JSPOSTModifyPwd(v.getContext(), null, v
									.getContext(), new JsonCallback.OnParseJSCallBack<JSONObject>() {
								@Override
								public void onParsed(JSONObject rootObj) {
									ToastHelp.showToast(v.getContext(), "修改成功");
									finish();
								}
							}));
						}
					}
				}
			}
		});
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle3(R.string.modify_password);
	}
}
