/*
 * Routes runtime-permission results for FeedbackSubmitFragment by request code: a grant for code 5
 * calls onRecordPermissionGranted, other codes are ignored, and the denial and rationale callbacks
 * do nothing.
 */
package com.selratia.yjs.ui.fragment;

import com.zhy.m.permission.PermissionProxy;

public class FeedbackSubmitFragment$$PermissionProxy implements PermissionProxy<FeedbackSubmitFragment> {

    @Override
    public void grant(FeedbackSubmitFragment o, int requestCode) {
        switch (requestCode){
            case 5:
                o.onRecordPermissionGranted();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // No rationale is ever requested, whatever the code.
        return false;
    }

    @Override
    public void denied(FeedbackSubmitFragment o, int requestCode) {

    }

    @Override
    public void rationale(FeedbackSubmitFragment o, int requestCode) {
    }
}
