/*
 * Shows the app's version name and a link that opens the service terms page in WebActivity.
 * onCreate binds the views through ButterKnife before setupToolbar and initToast, which both use
 * the bound fields. The screen makes no network calls, so both result callbacks are empty.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.activity.WebActivity;
import com.app.utils.SystemHelper;

public class AboutUs extends BaseToolbarActivity {
    @InjectView(R.id.toolbar)  Toolbar mToolbar;
    @InjectView(R.id.about_us_content)  TextView about_us_content;
    @InjectView(R.id.about_us_server)
    TextView about_us_server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_);
        ButterKnife.inject(this);
        setupToolbar();
        initToast();
    }
    @Override
    public <T> void notifySuccess(int token, int error_code, T object) {

    }
    @Override
    public <T> void notifyFailure(int token, int error_code, T object) {

    }
    //////////////////////////////////////ui widgets//////////////////////////////////////////////////////

    private void initToast() {
        // The version name comes from SystemHelper's app info and is shown with a leading v.
        String versitonName = SystemHelper.getAppInfo(this).versionName;
        about_us_content.setText("v" + versitonName);
    }


    /**
     * Bound to about_us_server by the generated injector. Only this id does anything; any other id
     * falls to the empty default.
     */
    @OnClick({R.id.about_us_server})
    public void onClick(View view){
        switch (view.getId()){
            case  R.id.about_us_server:{
                Intent intent=new Intent(this,WebActivity.class);
                // The page address is passed to WebActivity under the WEBURL key.
                intent.putExtra("WEBURL","http://www.service-site.example/app/serviceProtocol");
                startActivity(intent);
            }break;
            default:break;
        }

    }
    @Override
    public void setupToolbar(){
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.about_us);
        // Must come before the getSupportActionBar calls below, which rely on this toolbar being
        // the action bar.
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
