package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTModifyUserInfo;
import com.selratia.yjs.okhttp.callback.JsonCallback;
import com.selratia.yjs.ui.view.EditTextWithDel;

import org.json.JSONObject;

public class UserModifyNickNameActivity extends BaseTopBarDelayActivity {
	private EditTextWithDel nickNameInput;

	@Override
	protected View createContentView() {
		View rootView = getLayoutInflater().inflate(R.layout.activity_modify_nickname_layout, null);
		nickNameInput = (EditTextWithDel) rootView.findViewById(R.id.modify_nickname_edt);
		nickNameInput.setText(UserManager.getNickName());
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle3(R.string.modify_nickname);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.commit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_commit:
                SystemHelper.hideSoftInput(this);
				final String nickName = nickNameInput.getText().toString().trim();
				if (TextUtils.isEmpty(nickName)) {
					ToastHelp.showToast(this, "请输入您的昵称");
					return true;
				} else {
					HttpParams httpParams = new HttpParams("nickName", nickName);
					OkHTTP.post(httpParams, new HttpHeaders("token", UserManager.getToken()),
                            new JSPOSTModifyUserInfo(this, null, this,
                                    new JsonCallback.OnParseJSCallBack<JSONObject>() {
                                        @Override
                                        public void onParsed(JSONObject rootObj) {
                                            UserManager.setNickName(nickName);
                                            finish();
                                        }
                                    }));
				}
				// after sending the request, the default handling still runs
		}
        return super.onOptionsItemSelected(item);
	}
}
