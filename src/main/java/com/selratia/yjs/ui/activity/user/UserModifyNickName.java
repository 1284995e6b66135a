/*
 * Lets the user edit their nickname and save it to the server. The current nickname arrives as the
 * "nickname" intent extra and fills the field. The commit menu item trims the text, rejects an
 * empty value and sends the rest under request code -1. nickName holds the last submitted value,
 * which onRequestSuccess writes into the shared User and saves as JSON only when the response
 * parses as a JSON object.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.http.AppHttp;
import com.http.ContextPool;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.view.EditTextWithDel;

/**
 * Modify Nick Name
 */
public class UserModifyNickName extends BaseToolbarActivity {

    /**
     * The request code of the nick name request, and the case that onRequestResult handles.
     */
    private static final int requestCode2 = -1;
    private String nickName;

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.modify_nickname_edt)
    EditTextWithDel editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is set; a missing extra gives null, which leaves the field empty.
        nickName = getIntent().getStringExtra("nickname");

        setContentView(R.layout.user_modify_nickname_layout);

        ButterKnife.inject(this);

        setupToolbar();

        editText.setText(nickName);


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
                // The keyboard is hidden only if the window's decor view already exists;
                // peekDecorView does not create it.
                View localView = getWindow().peekDecorView();
                if (localView != null) {
                    InputMethodManager localInputMethodManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }

                // Trimming makes input of only spaces count as empty, e.g. "  " becomes "".
                nickName = editText.getText().toString().trim();

                if ("".equals(nickName)) {
                    showToast("请输入您的昵称");
                    // Returning true consumes the click without sending a request.
                    return true;
                } else {
                    // After submitting, control falls through to the superclass handler instead of
                    // returning here.
                    submitNickName(nickName);
                }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 提交昵称
     */
    private void submitNickName(String str) {
        // Ignored while a request is pending, so repeated taps send only one request.
        if (!this.isProgressShowing()) {
            this.showProgress();
            RequestParams params = new RequestParams();
            params.put("nickName", str);
            AppHttp.getWithKey(UsxApplication.context, requestCode2,
                    this.tag, params, "http://www.app.example/i/modify.json");
        }
    }

    @Override
    public <T extends Object> void onRequestResult(int requestCode, int errorCode, T data) {
        hideProgress();
        switch (requestCode) {
            case requestCode2:
                switch (errorCode) {
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_LOGIN, errorCode));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED: // 用户未认证或登录过期
                        logout();
                        break;
                    default:
                        showToast((String) data);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void onRequestSuccess(int requestCode, int respCode, T data) {
        hideProgress();
        // If the body does not parse as a JSON object, the progress is hidden but the user is not
        // updated and the screen stays open.
        if (JSONParse.parseJsonObject((String) data) != null) {
            UserProxy.getInstance().getUser().nickName = nickName;
            ContextPool.setUserJson(JSON.toJSONString(UserProxy.getInstance().getUser()));
            showToast("修改成功!");
            finish();
        }
    }

    @Override
    protected void setupToolbar() {
        // Colours the toolbar, sets its title and makes its navigation icon act like the back
        // button.
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.modify_nickname);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
