/*
 * Routes runtime-permission results for request code 2 to CityActivity: a grant calls
 * onLocationPermissionGranted and a denial calls onLocationPermissionDenied. Other codes are
 * ignored, and needShowRationale returns false for every code, so no rationale is shown.
 */
package com.selratia.yjs.ui.activity;

import com.zhy.m.permission.PermissionProxy;

public class CityActivity$$PermissionProxy implements PermissionProxy<CityActivity> {
  @Override
  public void grant(CityActivity source, int requestCode) {
    switch (requestCode) {
      case 2:
            source.onLocationPermissionGranted();
        break;
    }
  }

  @Override
  public void denied(CityActivity source, int requestCode) {
    switch (requestCode) {
      case 2:
            source.onLocationPermissionDenied();
        break;
    }
  }

  @Override
  public void rationale(CityActivity source, int requestCode) {
    switch (requestCode) {
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    switch (requestCode) {
      default:
        return false;
    }
  }
}
