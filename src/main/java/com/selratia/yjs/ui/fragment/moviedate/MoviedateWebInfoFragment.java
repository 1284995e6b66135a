/*
 * Renders an activity detail's HTML content in a WebView placed inside a NestedScrollView. The
 * detail can arrive before or after the view is built, because setDetail and createView both call
 * loadContent. loadContent does nothing until both the detail and the WebView exist, so whichever
 * of the two comes second performs the load. onDestroy drops the detail and destroys the WebView.
 */
package com.selratia.yjs.ui.fragment.moviedate;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.base.fragment.BaseFragment;
import com.app.utils.SystemHelper;
import com.selratia.yjs.data.entity.SpecialActivityDetail;

/**
 * 约会详情 web插件 内容页
 */
public class MoviedateWebInfoFragment extends BaseFragment{

    //web
    private WebView webView;
    /**
     * Set through setDetail, not through arguments.
     */
    private SpecialActivityDetail activityDetail;

    public void setDetail(SpecialActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
        loadContent();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        NestedScrollView scrollView = new NestedScrollView(getContext());

        webView = new WebView(getActivity());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        loadContent();
        scrollView.addView(webView);
        return scrollView;
    }


    /**
     * Returns early while either piece is missing. A later setDetail or createView call will retry
     * the load.
     */
    private void loadContent() {
        if (activityDetail == null || webView == null) {
            return;
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        StringBuilder sb = new StringBuilder();
        float density = outMetrics.density;
        if (!TextUtils.isEmpty(activityDetail.content)) {
            // Gives every "<img" tag an inline width: the screen width minus 20, divided by
            // density to turn pixels into CSS px. The division is in float, so a 1080-pixel screen
            // at density 3 gives 1060 / 3 ≈ 353.3px.
            String content = activityDetail.content.replaceAll("<img", "<img style = \"width:" + (SystemHelper.getScreenWidth((Context) getActivity()) - 20) / density + "px\"");
            // Wraps the whole content in a 12px span so the text size is the same for any content.
            sb.append("<span style=\"font-size:12px !important;\">")
                    .append(content)
                    .append("</span>")
                    .append("\n");

            // If content is empty, nothing is loaded and the WebView keeps whatever it showed
            // before.
            webView.loadData(sb.toString(), "text/html; charset=UTF-8", null);
        } 
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        activityDetail = null;
        if (webView != null) {
            // The WebView is destroyed only if createView ran.
            webView.destroy();
        }
        super.onDestroy();
    }
}
