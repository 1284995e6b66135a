/*
 * Click listener that ResetPassActivity$$ViewInjector attaches to get_code_phone. Each click that
 * the DebouncingOnClickListener base passes to doClick goes on to the activity's shared onClick.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ResetPassActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final ResetPassActivity$$ViewInjector injector;
  private final ResetPassActivity activity;
  ResetPassActivity$$ViewInjector$2(ResetPassActivity$$ViewInjector injector, ResetPassActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  @Override public void doClick(View view) {
    activity.onClick(view);
  }
}
