/*
 * Handles the result of request code 2 for camera and storage. If the permissions are granted, it
 * calls pickCoverImage. Otherwise UserSponsorActivity shows one of two dialogs. Any other request
 * code is ignored.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class UserSponsorActivityPermissionsDispatcher {
  private static final String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void handlePermissionResult(UserSponsorActivity activity, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // Below API 23 the grant array is not used; the permissions the app actually holds are
        // checked instead.
        if (activity.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions((Context) activity, permissions)) {
          activity.showPermissionDeniedDialog();
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.pickCoverImage();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
          activity.showPermissionRationaleDialog();
        } else {
          activity.showPermissionDeniedDialog();
        }
      default:
        break;
    }
  }
}
