/*
 * Routes runtime permission results for MovieDateFragment by request code: 3 calls
 * requestLocation, 4 calls showPermissionSettingsDialog and 5 calls
 * showPermissionSettingsDialogAlt. Each case acts only when verifyPermissions accepts
 * grantResults, and for apps targeting below API 23 also only when the location permissions are
 * held; otherwise it returns silently, as it does for unknown codes.
 */
package com.selratia.yjs.ui.fragment.moviedate;

import permissions.dispatcher.PermissionUtils;

final class MovieDateFragmentPermissionsDispatcher {
    /**
     * The three arrays list the same coarse and fine location permissions, one array per request
     * code.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final String[] LOCATION_PERMISSIONS_RATIONALE = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final String[] LOCATION_PERMISSIONS_DENIED = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final int REQUEST_LOCATION =  3;
    private static final int REQUEST_SHOWRATIONALEFORLOCATION =  4;
    private static final int REQUEST_SHOWDENIEDFORLOCATION =  5;

    /**
     * target must still be attached to an activity, since each case reads that activity's
     * application info.
     */
    static void dispatchResult(MovieDateFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if ((target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), LOCATION_PERMISSIONS)) || !PermissionUtils.verifyPermissions(grantResults)) {
                    return;
                }
                target.requestLocation();

                return;
            case REQUEST_SHOWRATIONALEFORLOCATION:
                if ((target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), LOCATION_PERMISSIONS_RATIONALE)) || !PermissionUtils.verifyPermissions(grantResults)) {
                    return;
                }
                target.showPermissionSettingsDialog();

                return;
            case REQUEST_SHOWDENIEDFORLOCATION:
                if ((target.getActivity().getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), LOCATION_PERMISSIONS_DENIED)) || !PermissionUtils.verifyPermissions(grantResults)) {
                    return;
                }
                target.showPermissionSettingsDialogAlt();

                return;
            default:
        }
    }
}
