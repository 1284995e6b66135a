/*
 * Shows the signed-in user's profile and lets them change the avatar. onResume reads the user from
 * UserProxy and fills in the avatar, nickname, masked phone and address. Tapping a row opens the
 * nickname, password, address or phone screen, and tapping the portrait row opens a bottom popup
 * with camera and album choices. One ClipPhoto is created on first use and shared by both choices;
 * it receives activity results and hands a cropped file path to uploadHeadImg, which posts the
 * file under SUCCESS_CODE. notifySuccess stores the returned avatar URL in the saved user and
 * redraws the image.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.http.ContextPool;
import com.http.StatusCodeHelp;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selratia.yjs.R;
import com.selratia.yjs.UsxApplication;
import com.selratia.yjs.data.UserProxy;
import com.selratia.yjs.data.entity.User;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.utils.ClipPhoto;
import com.selratia.yjs.utils.ImageLoaderOption;
import com.app.utils.RegularHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 个人资料界面
 */
public class UserData extends BaseToolbarActivity {
    /**
     * Request tag for the avatar upload; the callbacks compare their what argument against it.
     */
    private static final int SUCCESS_CODE = -1;
    @InjectView(R.id.addr_mod)
    TextView addr_mod;
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.my_head_portrait)
    RoundedImageView my_head_portrait;
    @InjectView(R.id.user_name)
    TextView user_name; // 用户昵称
    @InjectView(R.id.phone_number)
    TextView phone_number;
    //弹出窗口
    PopupWindow popupWindow;
    /**
     * Singleton that holds the current user, fetched once in onCreate.
     */
    private UserProxy userProxy;
    /**
     * Refreshed on each onResume, so the nickname and phone passed to the edit screens include
     * edits made there.
     */
    private User user;
    /**
     * Created on the first camera or album tap and then reused, so its clip listener is registered
     * only once.
     */
    ClipPhoto clipPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_my_data_activitity_layout);
        ButterKnife.inject(this);
        // Must come after ButterKnife.inject because setupToolbar uses the injected mToolbar.
        setupToolbar();
        this.userProxy = UserProxy.getInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here instead of in onCreate, so changes made in the child edit screens appear
        // when the user comes back.
        this.user = userProxy.getUser();
        showUserInfo();
    }

    /**
     * Builds the avatar popup; onClick calls this only while popupWindow is null, and the same
     * window is reused afterwards.
     */
    private void initToast() {
        View toastRoot = this.getLayoutInflater().inflate(R.layout.user_pop_modify_header, null);

        TextView camera = (TextView) toastRoot.findViewById(R.id.camera); // 拍照
        TextView photo_library = (TextView) toastRoot.findViewById(R.id.photo_library); // 图库
        Button cancel_btn = (Button) toastRoot.findViewById(R.id.cancel_pop); // 取消按钮

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera and album buttons share this lazy setup, so whichever is tapped first
                // creates the ClipPhoto and its upload listener.
                if (clipPhoto == null) {
                    clipPhoto = new ClipPhoto(UserData.this);
                    clipPhoto.setClipPhotoListener(new ClipPhoto.ClipPhotoListener() {
                        @Override
                        public void onClipped(String path) {
                            // Starts the upload with the cropped file, then closes the popup; the
                            // dismiss listener restores the window alpha.
                            uploadHeadImg(path);
                            popupWindow.dismiss();
                        }
                    });
                }
                clipPhoto.openCamera();
            }
        });
        photo_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clipPhoto == null) {
                    clipPhoto = new ClipPhoto(UserData.this);
                    clipPhoto.setClipPhotoListener(new ClipPhoto.ClipPhotoListener() {
                        @Override
                        public void onClipped(String path) {
                            uploadHeadImg(path);
                            popupWindow.dismiss();
                        }
                    });
                }
                clipPhoto.openAlbum();
            }
        });
        // The final true makes the popup focusable, so it receives touches and the back key while
        // it is shown.
        popupWindow = new PopupWindow(toastRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style); //添加动画效果
        // On older Android versions a PopupWindow needs a background drawable before outside
        // touches or the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // PopupWindow消失时回调方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim set in onClick, however the popup closed: cancel, outside
                // touch, back, or after an upload.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 用户上传头像
     *
     * @param path
     */
    private void uploadHeadImg(String path) {
        // RequestParams.put throws FileNotFoundException when the file at path does not exist, and
        // that case lands in the catch below.
        try {
            this.showProgress(); //显示进度条
            File file = new File(path);
            RequestParams params = new RequestParams();
            params.put("headImg", file);
            // The reply comes back through notifySuccess or notifyFailure with what equal to
            // SUCCESS_CODE.
            AppHttp.postWithKey(UsxApplication.appContext, SUCCESS_CODE, this.tag, params, "http://app.example/i/uploadHeadImg.json");
        } catch (FileNotFoundException e) {
            this.showToast("文件未找到!");
        }
    }


    /**
     * 展示用户信息
     */
    private void showUserInfo() {
        // Reads the user from the proxy again instead of using the field; an uploaded headImg
        // takes priority, and openImg is shown only when headImg is empty.
        User user = UserProxy.getInstance().getUser();
        if (!TextUtils.isEmpty(user.headImg)) {  // 头像 优先显示手机拍照上传的头像
            ImageLoader.getInstance().displayImage(user.headImg, my_head_portrait, ImageLoaderOption.userImageOptions);
        } else {
            ImageLoader.getInstance().displayImage(user.openImg, my_head_portrait, ImageLoaderOption.userImageOptions);
        }
        user_name.setText(user.nickName == null ? "" : user.nickName); // 用户昵称
        // Passes the range from length minus 4 to length, so an 11-character number gives 7 to 11;
        // a null or empty phone leaves the view's text unchanged.
        if (user.phone != null && !user.phone.isEmpty()) { // 手机号
            phone_number.setText(RegularHelper.maskRange(user.phone, user.phone.length() - 4, user.phone.length()));
        }
        // Joins province, city and address with no separator and skips nulls; for example,
        // province "A", city null and address "B" give "AB".
        StringBuffer sb = new StringBuffer();

        if (user.province != null) {
            sb.append(user.province);
        }
        if (user.city != null) {
            sb.append(user.city);
        }
        if (user.address != null) {
            sb.append(user.address);
        }

        // The result is empty when all three parts are null or empty, and then the row shows the
        // bind-address prompt.
        if (sb.toString().isEmpty()) {  // 地址
            addr_mod.setText("绑定地址");
        } else {
            addr_mod.setText(sb.toString());
        }
    }


    // ButterKnife 代码 所有的监听事件
    @OnClick({R.id.bind_phone, R.id.date_name, R.id.date_pwd_mod, R.id.date_addr_mod, R.id.portrait})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.date_name:  // 修改昵称
                // Closes the avatar popup, if it is open, before leaving for the nickname screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                intent = new Intent(this, UserModifyNickName.class);
                // Passes the current nickname so the edit screen can show it.
                intent.putExtra("nickname", this.user.nickName);
                startActivity(intent);
                break;
            case R.id.date_pwd_mod: // 修改密码
                intent = new Intent(this, ModifyPassword.class);
                startActivity(intent);
                break;
            case R.id.date_addr_mod: // 绑定地址
                intent = new Intent(this, UserModifyAddr.class);
                startActivity(intent);
                break;
            case R.id.bind_phone: // 绑定手机号
                intent = new Intent(this, UserBindPhone.class);
                intent.putExtra("PHONE", this.user.phone);
                startActivity(intent);
                break;
            case R.id.portrait:
                // The popup is built only on the first portrait tap.
                if (popupWindow == null) {
                    initToast();
                }

                // Dims the window to half before the toggle; if the popup is already showing,
                // dismissing it fires the dismiss listener, which sets alpha back to 1.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    //内容可见的区域
                    int statusBarHeight;
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    statusBarHeight = rect.top;
                    //整个窗口的高度
                    int i = getWindow().getDecorView().getHeight();
                    // This equals decor height minus rect.bottom, the height below the visible
                    // frame, such as a soft keyboard. For example, decor 1920, top 72 and bottom
                    // 1200 give 1920 - 1128 - 72 = 720, so the popup sits 720 pixels above the
                    // bottom edge.
                    int visibleHeight = i - (rect.bottom - rect.top) - statusBarHeight;
                    // 显示在底部，向上偏移窗口中可见区域以外的高度
                    popupWindow.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, visibleHeight);
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once ClipPhoto exists, that is after a camera or album tap;
        // ClipPhoto handles the results it asked for and then calls onClipped.
        if (this.clipPhoto != null) {
            clipPhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public <T> void notifyFailure(int what, int statusCode, T responseResult) {
        this.hideProgress(); // 隐藏进度条
        switch (what) {
            case SUCCESS_CODE:
                switch (statusCode) {
                    // Unknown errors show the login-type message and 401 ends the session through
                    // logout; any other code shows the response as text, which requires it to be a
                    // String.
                    case StatusCodeHelp.ERROR_UNKNOWN:
                        this.showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_LOGIN, statusCode));
                        break;
                    case StatusCodeHelp.HTTP_UNAUTHORIZED:
                        this.logout();
                        break;
                    default:
                        this.showToast((String) responseResult);
                        break;
                }
                break;
        }
    }

    @Override
    public <T> void notifySuccess(int what, int statusCode, T responseResult) {
        this.hideProgress(); //隐藏进度条
        // If the body does not parse to an object, nothing below runs and no success toast
        // appears.
        JSONObject jsonObject = JSONParse.parseJsonObject((String) responseResult);
        if (jsonObject != null) {
            user = UserProxy.getInstance().getUser();
            // The server's fullPath becomes the avatar URL, and the whole user is serialized to
            // JSON and saved locally.
            user.headImg = jsonObject.getString("fullPath");
            ContextPool.saveUser(JSON.toJSONString(user));  // 用户信息保存本地

            // Removing the memory and disk cache entries for this URL makes ImageLoader download
            // it again, which matters if the server reuses the same path for a new image.
            MemoryCacheUtils.removeFromCache(user.headImg, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(user.headImg, ImageLoader.getInstance().getDiskCache());

            ImageLoader.getInstance().displayImage(user.headImg, my_head_portrait, ImageLoaderOption.userImageOptions);
            user_name.setText(user.nickName);
            this.hideProgress(); //隐藏进度条
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showToast("上传成功");
        }
    }

    @Override
    protected void setupToolbar() {
        this.mToolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        this.mToolbar.setTitle(R.string.date_header);
        setSupportActionBar(mToolbar);
        this.mToolbar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
