/*
 * Base for the app's fragments: it registers itself with ObserverImp under its simple class name
 * once the activity is created and removes that registration when its view is destroyed, and as a
 * Command it receives request results through the notifySuccess and notifyFailure methods that
 * subclasses implement. onResume and onPause bracket each page visit for MobclickAgent. It also
 * supplies a loading indicator cached from a view hierarchy, a login-expired dialog that opens
 * UserLoginActivity for a result, and a custom short toast, each built on first use.
 */
package com.selratia.yjs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.http.Command;
import com.http.ObserverImp;
import com.umeng.analytics.MobclickAgent;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.user.UserLoginActivity;
import com.selratia.yjs.ui.view.CircularProgress;
import com.selratia.yjs.ui.view.IphoneAlertDialog;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment implements Command {

    /**
     * Request code for the login screen started from the expired-login dialog; onActivityResult
     * here only calls super, so a subclass that needs the login result must match this code
     * itself.
     */
    protected static final int REQUEST_LOGIN = 500;

    /**
     * Created once by showLoginExpiredDialog and reused on later calls, so its message, title and
     * listeners are set only the first time.
     */
    protected IphoneAlertDialog alertDialog;

    /** 在ObserverImp中注册时使用的标识 */
    public String tag = getClass().getSimpleName();

    /**
     * Looked up on the first showLoading call and cached; cleared in onDestroyView so the next
     * view hierarchy is searched again instead of keeping a view from a destroyed layout.
     */
    private CircularProgress loadingView;

    /** 交给AppHttp.request的回调,结果回到本类的notifySuccess/notifyFailure */
    protected Command responseHandler = this;
    protected Command httpCallback = this;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration uses the tag field, and onDestroyView unregisters with the same tag, so the
        // two calls must keep the same key.
        ObserverImp.getInstance().register(tag, this);// 注册observer
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runtime class name is used, so each subclass is reported as its own page; onPause
        // ends the same page name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        ObserverImp.getInstance().unregister(this.tag);
        loadingView = null;
        super.onDestroyView();
    }

    protected void showLoginExpiredDialog() {
        if (alertDialog == null) {
            alertDialog = new IphoneAlertDialog(getActivity(), getActivity().getLayoutInflater());
            alertDialog.setMessage("登录无效,请重新登录");
            alertDialog.setTitle("温馨提示");
            alertDialog.setOnNegativeButtonOnClickListener(new IphoneAlertDialog.OnNegativeButtonOnClickListener() {

                @Override
                public void onNegativeClick() {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnPositiveButtonOnClickListener(new IphoneAlertDialog.OnPositiveButtonOnClickListener() {

                @Override
                public void onPositiveClick() {
                    alertDialog.dismiss();
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    // Started for a result with REQUEST_LOGIN, so the outcome comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, REQUEST_LOGIN);
                }
            });
        }
        alertDialog.show();
    }

    protected void handleUnauthorized() {
        showLoginExpiredDialog();
    }

    protected void onUnauthorized() {
        showLoginExpiredDialog();
    }

    /**
     * Only the first call searches parent for R.id.circularProgress; later calls ignore parent and
     * reuse the cached view until onDestroyView clears it, so parent must contain that id the
     * first time.
     */
    public void showLoading(View parent) {
        if (loadingView == null) {
            loadingView = (CircularProgress) parent.findViewById(R.id.circularProgress);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public boolean isLoading() {
        // isShown is also false when an ancestor is hidden or the view is not attached, so this
        // reports what is visible on screen, not just the state set by showLoading.
        if (loadingView != null && loadingView.isShown()) {
            return true;
        }
        return false;
    }

    public boolean isRequesting() {
        return isLoading();
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected Toast toast;
    protected TextView toastMessageView;

    /**
     * 弹出Toast消息(默认为short)
     */
    protected void showToast(int messageId) {
        if (toast == null) {
            initToast();
        }
        toastMessageView.setText(messageId);
        toast.show();
    }

    /**
     * 弹出Toast消息(默认为short)
     * 
     */
    protected void showToast(String message) {
        if (toast == null) {
            initToast();
        }
        toastMessageView.setText(message);
        toast.show();
    }

    /**
     * Inflates the custom layout without a parent and puts the info icon at the start of the text;
     * the fragment must be attached, since getActivity supplies the inflater and the toast's
     * context.
     */
    private void initToast() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_toast_layout, null);
        toastMessageView = (TextView) view.findViewById(R.id.message_textview);
        toastMessageView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_dark_info), null, null,
                null);
        toast = new Toast(getActivity());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
    }
}
