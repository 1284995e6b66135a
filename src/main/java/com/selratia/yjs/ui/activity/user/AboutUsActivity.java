/*
 * Shows the app's version name and a link that opens the service agreement in WebViewActivity. The
 * layout is inflated once in createContentView, and the title comes from a string resource in
 * onCreate.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.SystemHelper;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.WebViewActivity;

/**
 * 关于页面
 */
public class AboutUsActivity extends BaseTopBarDelayActivity {
    private TextView contentText;
    private TextView serverText;

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_about_us, null);
        contentText = (TextView) view.findViewById(R.id.about_us_content);
        serverText = (TextView) view.findViewById(R.id.about_us_server);
        String versionName = SystemHelper.getVersionName(this);
        // The version name from SystemHelper is prefixed with a lowercase "v", so 1.2.0 shows as
        // v1.2.0.
        contentText.setText("v" + versionName);

        serverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                // The page address goes under WEBURL and the heading under TITLE, the same keys
                // SettingActivity uses when it opens WebViewActivity.
                intent.putExtra("WEBURL", "http://www.vendor.example/app/serviceProtocol");
                intent.putExtra("TITLE", "服务协议");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.about_us);
    }
}
