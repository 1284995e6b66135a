/*
 * Toolbar navigation listener installed by setupToolbar; a tap acts as a back press on the reset
 * screen.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

class ResetPassActivity$2 implements View.OnClickListener {
  final ResetPassActivity activity;
  ResetPassActivity$2(ResetPassActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.onBackPressed();
  }
}
