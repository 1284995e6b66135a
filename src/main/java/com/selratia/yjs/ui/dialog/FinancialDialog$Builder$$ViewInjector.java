/*
 * Binds views from the financial dialog layout to the four view fields of a
 * FinancialDialog.Builder and wires its minus and plus buttons. ButterKnife calls inject with the
 * inflated layout as source while the builder is being created; only after that are the builder's
 * view fields usable. reset sets those fields back to null but leaves the click listeners
 * attached.
 */
package com.selratia.yjs.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class FinancialDialog$Builder$$ViewInjector<T extends FinancialDialog.Builder> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with an error naming the field if the layout lacks that id, so
    // the layout and these ids must stay in step.
    view = finder.findRequiredView(source, R.id.textDeclare, "field 'textDeclare'");
    target.textDeclare = finder.castView(view, R.id.textDeclare, "field 'textDeclare'");
    view = finder.findRequiredView(source, R.id.inputEdit, "field 'inputEdit'");
    target.inputEdit = finder.castView(view, R.id.inputEdit, "field 'inputEdit'");
    view = finder.findRequiredView(source, R.id.dialogTitle, "field 'dialogTitle'");
    target.dialogTitle = finder.castView(view, R.id.dialogTitle, "field 'dialogTitle'");
    view = finder.findRequiredView(source, R.id.btnCheckBox, "field 'btnCheckBox'");
    target.btnCheckBox = finder.castView(view, R.id.btnCheckBox, "field 'btnCheckBox'");
    // Both buttons end up in the same onButtonClick, which tells them apart by view id, so the two
    // listener classes differ only in name.
    view = finder.findRequiredView(source, R.id.btnMinus, "method 'onClick'");
    view.setOnClickListener(new MinusClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btnAdd, "method 'onClick'");
    view.setOnClickListener(new AddClickListener(this, target));
  }

  @Override public void reset(T target) {
    target.textDeclare = null;
    target.inputEdit = null;
    target.dialogTitle = null;
    target.btnCheckBox = null;
  }

  /**
   * DebouncingOnClickListener routes clicks to doClick and drops repeated clicks that arrive
   * before the first one has been handled.
   */
  private static class MinusClickListener extends DebouncingOnClickListener {
    final FinancialDialog$Builder$$ViewInjector injector;
    private final FinancialDialog.Builder builder;

    MinusClickListener(FinancialDialog$Builder$$ViewInjector injector, FinancialDialog.Builder builder) {
      super();
      this.injector = injector;
      this.builder = builder;
    }

    @Override
    public void doClick(android.view.View view) {
      builder.onButtonClick(view);
    }
  }

  private static class AddClickListener extends DebouncingOnClickListener {
    final FinancialDialog$Builder$$ViewInjector injector;
    private final FinancialDialog.Builder builder;

    AddClickListener(FinancialDialog$Builder$$ViewInjector injector, FinancialDialog.Builder builder) {
      super();
      this.injector = injector;
      this.builder = builder;
    }

    @Override
    public void doClick(android.view.View view) {
      builder.onButtonClick(view);
    }
  }
}
