/*
 * Loads the user agreement text with a GET request and shows it as HTML in a single TextView,
 * which is the whole content view. The base class's loadData and createContentView hooks are
 * overridden, and the title is set in onCreate.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.base.NetErrorType;
import com.app.base.app.BaseTopBarNetActivity;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETAboutUs;
import com.selratia.yjs.okhttp.callback.JsonCallback;

/**
 * 用户协议页面
 */
public class AboutProtocolActivity extends BaseTopBarNetActivity {

    private TextView contentText;

    @Override
    protected void loadData() {
        OkHTTP.get(null, new JSGETAboutUs(this, this, this, NetErrorType.NETERROR_NORMAL, new JsonCallback.OnParseJSCallBack<String>() {
            @Override
            public void onParsed(String s) {
                showContentView();
                // Html.fromHtml turns the markup in the returned string into styled text.
                // contentText must already exist, which holds once createContentView has run.
                contentText.setText(Html.fromHtml(s));
            }
        }));
    }

    @Override
    protected View createContentView() {
        contentText = new TextView(this);
        return contentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("用户协议");
    }
}
