/*
 * Looks up the title and message views of the simple dialog layout and assigns them to a
 * SimpleDialog.Builder. Both are required, so a missing id makes inject fail, and reset sets both
 * fields back to null.
 */
package com.selratia.yjs.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class SimpleDialog$Builder$$ViewInjector<T extends SimpleDialog.Builder> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.simpleTitle, "field 'simpleTitle'");
    target.simpleTitle = finder.castView(view, R.id.simpleTitle, "field 'simpleTitle'");
    view = (View) finder.findRequiredView(source, R.id.simpleMeg, "field 'simpleMeg'");
    target.simpleMeg = finder.castView(view, R.id.simpleMeg, "field 'simpleMeg'");
  }

  @Override public void reset(T target) {
    target.simpleTitle = null;
    target.simpleMeg = null;
  }
}
