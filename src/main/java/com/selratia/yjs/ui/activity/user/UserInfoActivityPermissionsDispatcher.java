/*
 * Routes the result of the image-picking permission request back to UserInfoActivity, choosing
 * between starting the picker and one of two settings dialogs. Only request code 1 is handled, and
 * any other code is ignored.
 */
package com.selratia.yjs.ui.activity.user;

import permissions.dispatcher.PermissionUtils;

final class UserInfoActivityPermissionsDispatcher {
    private static final String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    private static final int REQUEST_PICKIMAGEAFTERPERMISSION = 1;

    static void dispatchPermissionResult(UserInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PICKIMAGEAFTERPERMISSION:
                // For apps targeting an SDK below 23, the grant array is not consulted. Lacking
                // camera or storage access goes straight to the settings dialog.
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, permissions)) {
                    target.showPermissionSettingsDialog();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickImageAfterPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                    target.showPermissionSettingsDialogOnNeverAsk();
                } else {
                    target.showPermissionSettingsDialog();
                }
                break;
            default:
                break;
        }
    }
}
