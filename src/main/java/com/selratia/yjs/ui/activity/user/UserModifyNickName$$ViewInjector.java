/*
 * Binds UserModifyNickName's editText and mToolbar to views by id, failing with the given field
 * description if either view is missing; reset nulls both again. The ids must match the
 * annotations.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class UserModifyNickName$$ViewInjector<T extends UserModifyNickName> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_nickname_edt, "field 'editText'");
    target.editText = finder.castView(view, R.id.modify_nickname_edt, "field 'editText'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
  }

  @Override
  public void reset(T target) {
    target.editText = null;
    target.mToolbar = null;
  }
}
