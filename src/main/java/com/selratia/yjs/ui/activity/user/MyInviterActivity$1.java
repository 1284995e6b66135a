/*
 * Navigation-icon listener installed by setupToolbar; a tap is handled as a back press on the
 * owning activity.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

class MyInviterActivity$1 implements View.OnClickListener {
  final MyInviterActivity activity;
  MyInviterActivity$1(MyInviterActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.onBackPressed();
  }
}
