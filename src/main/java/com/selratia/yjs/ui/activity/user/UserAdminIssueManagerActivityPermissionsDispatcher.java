/*
 * Maps the result of the camera permission request back onto UserAdminIssueManagerActivity: a
 * grant opens the scanner, and a refusal shows one of its two settings dialogs.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class UserAdminIssueManagerActivityPermissionsDispatcher {
  private static final int REQUEST_OPEN_SCANNER = 0;

  private static final String[] PERMISSION_OPEN_SCANNER = new String[] {"android.permission.CAMERA"};

  static void handlePermissionResult(UserAdminIssueManagerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPEN_SCANNER:
        // Below target SDK M the grant array is not relied on; the permission is checked directly,
        // and if it is absent the denied dialog is shown.
        if (target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
            && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPEN_SCANNER)) {
          target.showPermissionDeniedDialog();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openScanner();
        } else {
          // A refusal with the rationale flag false is treated as never ask again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPEN_SCANNER)) {
            target.showNeverAskAgainDialog();
          } else {
            target.showPermissionDeniedDialog();
          }
        }
        break;
      default:
        break;
    }
  }
}
