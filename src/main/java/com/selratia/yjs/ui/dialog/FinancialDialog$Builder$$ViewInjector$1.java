package com.selratia.yjs.ui.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FinancialDialog$Builder$$ViewInjector$1 extends DebouncingOnClickListener {
  final FinancialDialog$Builder$$ViewInjector injector;
  private final FinancialDialog.Builder builder;

  FinancialDialog$Builder$$ViewInjector$1(FinancialDialog$Builder$$ViewInjector injector, FinancialDialog.Builder builder) {
    super();
    this.injector = injector;
    this.builder = builder;
  }

  @Override
  public void doClick(android.view.View view) {
    builder.onButtonClick(view);
  }
}
