/*
 * Connects the four view fields of UserReword to views found by resource ID, and clears them
 * again. inject looks up each view in the source through the ButterKnife Finder. It casts each one
 * to its field's type and passes a field description for the error raised when a view is missing.
 * reset sets the same fields back to null.
 */
package com.selratia.yjs.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratia.yjs.R;

public class UserReword$$ViewInjector<T extends UserReword> implements ButterKnife.Injector<T> {
  /**
   * UserReword.onCreate reaches this through ButterKnife.inject(this), before setupToolbar reads
   * mToolbar. The assignments do not depend on each other, so their order does not matter.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'"), R.id.top_bar, "field 'mToolbar'");
    target.error_view = finder.castView((View) finder.findRequiredView(source, R.id.error_view, "field 'error_view'"), R.id.error_view, "field 'error_view'");
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.my_reword_list, "field 'mListView'"), R.id.my_reword_list, "field 'mListView'");
    target.num = finder.castView((View) finder.findRequiredView(source, R.id.my_reword_num, "field 'num'"), R.id.my_reword_num, "field 'num'");
  }

  /**
   * Nulls exactly the fields that inject sets, so the activity stops holding references to those
   * views.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.error_view = null;
    target.mListView = null;
    target.num = null;
  }
}
