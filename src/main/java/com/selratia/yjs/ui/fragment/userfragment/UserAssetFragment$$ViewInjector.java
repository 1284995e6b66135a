/*
 * Binds the fragment's list view and error text view from the inflated layout by resource id, and
 * clears both references on reset.
 */
package com.selratia.yjs.ui.fragment.userfragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

@SuppressWarnings("unchecked")
public class UserAssetFragment$$ViewInjector<T extends UserAssetFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup, then cast to the field's type; the string names the field in lookup errors.
    view = finder.findRequiredView(source, R.id.refreshlistview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.refreshlistview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'error_view'");
    target.error_view = finder.castView(view, R.id.error_view, "field 'error_view'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.error_view = null;
  }
}
