/*
 * Looks up the error text, the pull-to-refresh list and the toolbar by id and stores them in
 * UserEntrustOrder's fields. Each view is required, so a missing id fails inside inject. reset
 * nulls the same three fields.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class UserEntrustOrder$$ViewInjector<T extends com.selratia.yjs.ui.activity.user.UserEntrustOrder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'error_view'");
    target.error_view = finder.castView(view, R.id.error_view, "field 'error_view'");
    view = finder.findRequiredView(source, R.id.refreshlistview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.refreshlistview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.error_view = null;
    target.mListView = null;
    target.mToolbar = null;

  }
}
