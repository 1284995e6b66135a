/*
 * Closes the fragment's image popup when a view is clicked, and does nothing if the popup is not
 * showing.
 */
package com.selratia.yjs.ui.fragment;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final FeedbackSubmit fragment;

    DismissPopupClickListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.imagePopup.isShowing()) {
            fragment.imagePopup.dismiss();
        }
    }
}
