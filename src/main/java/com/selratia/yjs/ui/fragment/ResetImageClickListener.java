/*
 * On click, puts the placeholder picture back into feedback_Image, sets its tag to an empty
 * string, and closes the image popup.
 */
package com.selratia.yjs.ui.fragment;

import android.graphics.BitmapFactory;
import android.view.View;

import com.selratia.yjs.R;

class ResetImageClickListener implements View.OnClickListener {
    final FeedbackSubmit fragment;

    ResetImageClickListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.feedback_Image.setImageBitmap(BitmapFactory.decodeResource(fragment.getResources(), R.drawable.icon_polaroid));
        fragment.feedback_Image.setTag("");
        fragment.imagePopup.dismiss();
    }
}
