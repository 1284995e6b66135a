/*
 * Binds UserPurchase's viewPager, mToolbar and viewpage_tabs to views by id, failing with the
 * named field if any is missing; reset nulls them again. The ids must match the annotations,
 * including R.id.viewpager, which initToast also looks up directly.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class UserPurchase$$ViewInjector<T extends UserPurchase> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.indicator_tab, "field 'viewpage_tabs'");
    target.viewpage_tabs = finder.castView(view, R.id.indicator_tab, "field 'viewpage_tabs'");
  }

  @Override
  public void reset(T target) {
    target.viewPager = null;
    target.mToolbar = null;
    target.viewpage_tabs = null;
  }
}
