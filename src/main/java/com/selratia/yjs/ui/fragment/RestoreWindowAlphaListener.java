/*
 * When the popup is dismissed, sets the host activity window's alpha back to 1.0, fully opaque,
 * undoing any lower alpha set while the popup was shown.
 */
package com.selratia.yjs.ui.fragment;

import android.view.WindowManager;
import android.widget.PopupWindow;

class RestoreWindowAlphaListener implements PopupWindow.OnDismissListener {
    final FeedbackSubmit fragment;

    RestoreWindowAlphaListener(FeedbackSubmit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        fragment.getActivity().getWindow().setAttributes(lp);
    }
}
