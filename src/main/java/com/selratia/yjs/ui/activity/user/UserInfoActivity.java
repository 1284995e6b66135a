/*
 * Profile screen that shows the user's avatar, nickname, phone and address from UserManager and
 * links to the screens that edit them. Tapping the avatar opens a single-image picker with square
 * cropping. The picked file is uploaded, and the returned URL is stored in UserManager, posted on
 * EventBus and shown. Text fields are refilled from UserManager in onResume, so edits made on the
 * linked screens appear on return. Permission results are passed to
 * UserInfoActivityPermissionsDispatcher, which calls back the package-private permission methods
 * here.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.ImageViewUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.PicassoImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSPOSTUploadImage;
import com.selratia.yjs.okhttp.callback.JsonCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoActivity extends BaseTopBarDelayActivity {
    private RoundedImageView headerImage;
    private TextView nickNameText, phoneText, addressText;

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activitity_user_info_layout, null);
        headerImage = (RoundedImageView) view.findViewById(R.id.img_header);

        nickNameText = (TextView) view.findViewById(R.id.txt_nick_name);
        phoneText = (TextView) view.findViewById(R.id.txt_phone);
        addressText = (TextView) view.findViewById(R.id.txt_address);

        view.findViewById(R.id.date_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserModifyNickNameActivity.class);
            }
        });
        view.findViewById(R.id.portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        view.findViewById(R.id.date_pwd_mod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserModifyPwdActivity.class);
            }
        });

        view.findViewById(R.id.date_addr_mod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(UserModifyAddressActivity.class);
            }
        });
        view.findViewById(R.id.bind_phone).setOnClickListener(new View.OnClickListener() {//绑定账户

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserBindPhoneActivity.class);
                // Request code 100 is matched in onActivityResult to refresh the phone number
                // after binding.
                startActivityForResult(intent, 100);
            }
        });
        // The avatar is drawn from the stored URL when the view is built. A later upload redraws
        // it in uploadHeadImage.
        ImageViewUtils.showHeadImage(UserInfoActivity.this, headerImage, UserManager.getHeaderImg(), true);
        return view;
    }

    private void pickImage() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        // ImagePicker is a shared instance, so all of these settings are applied again on every
        // pick.
        imagePicker.setImageLoader(new PicassoImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // The crop frame is 800 by 800, and the saved image is scaled to 400 by 400.
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(400);
        imagePicker.setOutPutY(400);
        Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
        // Request code 101 routes the picked image back to onActivityResult for upload.
        startActivityForResult(intent, 101);
    }

    /**
     * Called by the permissions dispatcher once the grant results pass its check.
     */
    void pickImageAfterPermission() {
        pickImage();
    }

    /**
     * On confirm, it opens this app's details page in the system settings with request code 103.
     */
    void showPermissionSettingsDialog() {
        DialogHelp.showConfirm(this, "缺少相关权限,请到设置里开启权限", android.R.string.ok, android.R.string.cancel,
                new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog alertDialog) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 103);
                    }
                },
                null);
    }

    /**
     * Called by the dispatcher when no rationale should be shown. It shows the same dialog as
     * showPermissionSettingsDialog.
     */
    void showPermissionSettingsDialogOnNeverAsk() {
        DialogHelp.showConfirm(this, "缺少相关权限,请到设置里开启权限", android.R.string.ok, android.R.string.cancel,
                new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog alertDialog) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 103);
                    }
                },
                null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher picks which of the permission callbacks above to call from the request
        // code and grant results.
        UserInfoActivityPermissionsDispatcher.dispatchPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.date_header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on every resume rather than once in createContentView, so values changed in the
        // edit screens show on return.
        refreshUserInfo();
    }

    private void uploadHeadImage(String imagePath) {
        File file = new File(imagePath);
        // A missing file shows a toast and returns before any request is made.
        if (!file.exists()) {
            ToastHelp.showToast(this, "文件未找到");
            return;
        }
        HttpParams params = new HttpParams();
        // Sent as a multipart file part named headImg, carrying the file's own name.
        params.put("headImg", file, file.getName());
        OkHTTP.post(params, new HttpHeaders("token", UserManager.getToken()), new JSPOSTUploadImage(this, null, UserInfoActivity.this,
                new JsonCallback.OnParseJSCallBack<JSONObject>() {
                    @Override
                    public void onParsed(JSONObject jsonObject) {
                        // The response's fullPath becomes the stored avatar URL. A plain string
                        // event is posted for EventBus subscribers before the image here is
                        // reloaded.
                        String fullPath = jsonObject.optString("fullPath");
                        UserManager.setHeaderImg(fullPath);
                        EventBus.getDefault().post("com.selratia.yjs.action.img");
                        ImageViewUtils.loadHeadImage(UserInfoActivity.this, headerImage, fullPath);
                    }
                }
        ));
    }

    private void refreshUserInfo() {
        nickNameText.setText(UserManager.getNickName());
        phoneText.setText(UserManager.getPhone());
        // Province, city and detail address are joined with no separator, and empty parts are
        // skipped. Province A, an empty city and address B give AB. If all three are empty, the
        // bind-address prompt is shown instead.
        StringBuffer cityText = new StringBuffer();
        if (!TextUtils.isEmpty(UserManager.getProvince()))
            cityText.append(UserManager.getProvince());
        if (!TextUtils.isEmpty(UserManager.getCity()))
            cityText.append(UserManager.getCity());
        if (!TextUtils.isEmpty(UserManager.getAddress()))
            cityText.append(UserManager.getAddress());
        if (cityText.toString().isEmpty()) {
            addressText.setText("绑定地址");
        } else {
            addressText.setText(cityText.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's result code is checked first. Any other result code falls through to the
        // phone-binding check.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Multi-select is off, so only the first returned item is used.
                String imagePath = images.get(0).path;
                uploadHeadImage(imagePath);
            }
        } else if (requestCode == 100) {//绑定号码成功
            // -1 is Activity.RESULT_OK. The phone is reread from UserManager rather than from the
            // returned intent.
            if (resultCode == -1) {
                phoneText.setText(UserManager.getPhone());
            }
        }

    }
}
