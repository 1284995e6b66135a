package com.selratia.yjs.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FeedbackSubmit$$ViewInjector$2 extends DebouncingOnClickListener {
  final FeedbackSubmit$$ViewInjector injector;
  private final FeedbackSubmit target;

  FeedbackSubmit$$ViewInjector$2(FeedbackSubmit$$ViewInjector injector, FeedbackSubmit target) {
    this.injector = injector;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
