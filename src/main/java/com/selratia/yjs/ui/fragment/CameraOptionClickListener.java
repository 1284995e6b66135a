/*
 * On click, runs the fragment's pickImage step and then asks its clipPhoto helper to take a photo
 * with the camera.
 */
package com.selratia.yjs.ui.fragment;

import android.view.View;

class CameraOptionClickListener implements View.OnClickListener {
    final FeedbackSubmit fragment;

    CameraOptionClickListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.pickImage();
        fragment.clipPhoto.fromCamera();
    }
}
