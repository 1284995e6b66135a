/*
 * Wires UserModifyAddr's annotated fields to views looked up by id and routes clicks on
 * modify_addr_commit to its onClick. findRequiredView fails with the given field or method
 * description if a view is missing, so these ids must match both the layout and the annotations.
 * reset nulls the view fields again.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class UserModifyAddr$$ViewInjector<T extends UserModifyAddr> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shi_mod, "field 'shi_mod'");
    target.shi_mod = finder.castView(view, R.id.shi_mod, "field 'shi_mod'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.sheng_mod, "field 'sheng_mod'");
    target.sheng_mod = finder.castView(view, R.id.sheng_mod, "field 'sheng_mod'");
    view = finder.findRequiredView(source, R.id.detail_mod, "field 'detail_mod'");
    target.detail_mod = finder.castView(view, R.id.detail_mod, "field 'detail_mod'");
    view = finder.findRequiredView(source, R.id.modify_addr_commit, "method 'onClick'");
    // DebouncingOnClickListener drops taps that come right after another tap, on top of the
    // progress check in submitAddress.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override
  public void reset(T target) {
    target.shi_mod = null;
    target.mToolbar = null;
    target.sheng_mod = null;
    target.detail_mod = null;
  }
}
