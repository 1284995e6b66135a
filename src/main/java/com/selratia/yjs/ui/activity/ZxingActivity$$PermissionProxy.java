/*
 * Routes permission results from the permission library to ZxingActivity. A grant for request code
 * 3 starts the scanner, while denials, other codes and rationale calls do nothing.
 */
package com.selratia.yjs.ui.activity;

import com.zhy.m.permission.PermissionProxy;

public class ZxingActivity$$PermissionProxy implements PermissionProxy<ZxingActivity> {


    @Override
    public void grant(ZxingActivity target, int requestCode) {
        switch (requestCode) {
            case 3:
                target.startScan();
                break;
        }
    }

    @Override
    public void denied(ZxingActivity target, int requestCode) {

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void rationale(ZxingActivity target, int requestCode) {

    }
}
