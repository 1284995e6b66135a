/*
 * Fetches the about-us text through AboutUsHttp under token REQUEST_PERMIT and shows it, rendered
 * from HTML, in the permit_context view. A failure logs out on 401 and otherwise shows a toast.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.http.AboutUsHttp;
import com.http.StatusCodeHelp;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;

import org.apache.http.HttpStatus;

public class AboutPermit extends BaseToolbarActivity {
    private static  final int REQUEST_PERMIT=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_permit_server);
        AboutUsHttp.fetchAboutUs(REQUEST_PERMIT, tag);
    }
    @Override
    protected void setupToolbar() {

    }
    @Override
    public <T> void notifySuccess(int token, int error_code, T object) {
        hideProgress();
        TextView textView= (TextView) findViewById(R.id.permit_context);
        String result=(String)object;
        // The reply is parsed as a JSON object. When its aboutUs field is missing, the text view
        // keeps its layout content.
        JSONObject jsonObject= JSON.parseObject(result);
        String permit=jsonObject.getString("aboutUs");
        if(permit!=null){
            textView.setText(Html.fromHtml(permit));
        }
    }
    @Override
    public <T> void notifyFailure(int token, int error_code, T object) {
        hideProgress();
        switch (token){
            case REQUEST_PERMIT:{
                switch(error_code){
                    case HttpStatus.SC_UNAUTHORIZED:{
                        logout();
                    }break;
                    // This -1 is matched against the error code, not the token, and gets a message
                    // from StatusCodeHelp with type 1. Any other code shows object as a String.
                    case -1:{
                showToast(StatusCodeHelp.getErrorMessage(1,error_code));
                    }break;
            default:{
                String message=(String)object;
                showToast(message);}break;
                }
            }
        }
    }
}
