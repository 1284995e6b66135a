/*
 * Fills MyInviterActivity's two @InjectView fields by resource id, passing a description of each
 * field along with the lookup, and clears them in reset.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class MyInviterActivity$$ViewInjector<T extends MyInviterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.inviter_name, "field 'inviter_name'");
    target.inviter_name = finder.castView(view, R.id.inviter_name, "field 'inviter_name'");
  }

  /**
   * After reset both fields are null, so activity code that touches them must not run afterwards.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.inviter_name = null;
  }
}
