/*
 * Shows a block of text fetched from the server in a plain TextView built in code. onCreateView
 * creates the view; once it exists, onViewCreated sends a request with code 0 through the shared
 * responseHandler. The reply comes back through notifySuccess, which fills the view, or
 * notifyFailure, which shows an error.
 */
package com.selratia.yjs.ui.fragment.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.selratia.yjs.R;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.fragment.BaseFragment;
import com.app.utils.DipPxUtil;

public class FinanceSafe extends BaseFragment {
    TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.textView = new TextView(getActivity());
        this.textView.setTextColor(getActivity().getResources().getColor(R.color.gray2));
        this.textView.setLineSpacing(5.5f, 1.2f);
        int padding = DipPxUtil.dip2px(getActivity(), 20.0f);
        // The horizontal padding is 20dp converted to pixels, while the vertical 10 is in raw
        // pixels.
        this.textView.setPadding(padding, 10, padding, 10);
        // Mask 1 is Linkify.WEB_URLS, so web addresses in the loaded text become tappable links.
        this.textView.setAutoLinkMask(1);
        return this.textView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppHttp.request(0, responseHandler, null, "http://www.appserver.example/finance/safe.json");
    }

    @Override
    public <T> void notifyFailure(int requestCode, int errorCode, T errorMsg) {
        // -1 shows a generic message from StatusCodeHelp, 401 goes to the base fragment's
        // unauthorized handler, and any other code shows errorMsg, which must then be a String.
        switch (errorCode) {
            case -1:
                showToast(StatusCodeHelp.getErrorMessage(2, errorCode));
                return;
            case 401:
                handleUnauthorized();
                return;
            default:
                showToast((String) errorMsg);
                return;
        }
    }

    @Override
    public <T> void notifySuccess(int requestCode, int successCode, T msg) {
        JSONObject jsonObject = JSONParse.parseJsonObject((String) msg);
        // If parsing gives null, the text stays as it was; otherwise the response's data field
        // becomes the text.
        if (jsonObject != null) {
            this.textView.setText(jsonObject.getString("data"));
        }
    }
}
