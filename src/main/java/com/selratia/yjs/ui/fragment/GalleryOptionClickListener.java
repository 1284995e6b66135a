/*
 * On click, runs the fragment's pickImage step and then asks its clipPhoto helper to choose an
 * image from the gallery.
 */
package com.selratia.yjs.ui.fragment;

import android.view.View;

class GalleryOptionClickListener implements View.OnClickListener {
    final FeedbackSubmit fragment;

    GalleryOptionClickListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.pickImage();
        fragment.clipPhoto.fromGallery();
    }
}
