/*
 * Connects UserTransaction's three view fields to views found by resource ID, casting each to its
 * field's type through the ButterKnife Finder. A missing view is reported with the field's
 * description. reset nulls the same three fields.
 */
package com.selratia.yjs.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratia.yjs.R;

public class UserTransaction$$ViewInjector<T extends UserTransaction> implements ButterKnife.Injector<T> {
  /**
   * Runs from ButterKnife.inject in onCreate, before setupToolbar and initToast use these fields.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.error_view = finder.castView((View) finder.findRequiredView(source, R.id.error_view, "field 'error_view'"), R.id.error_view, "field 'error_view'");
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.refreshlistview, "field 'mListView'"), R.id.refreshlistview, "field 'mListView'");
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'"), R.id.top_bar, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.error_view = null;
    target.mListView = null;
    target.mToolbar = null;
  }
}
