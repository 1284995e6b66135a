/*
 * Binds the four views of UserFinancialActivity (toolbar, error text, list and pull-to-refresh
 * frame) to their fields by resource id, and nulls them again in reset. Each lookup is required,
 * so a layout lacking any of these ids fails in inject, with the quoted field name in the error.
 * The cast converts each view to its field's type.
 */
package com.selratia.yjs.ui.activity.financial;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class UserFinancialActivity$$ViewInjector<T extends UserFinancialActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'error_view'");
    target.error_view = finder.castView(view, R.id.error_view, "field 'error_view'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.material_style_ptr_frame, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.material_style_ptr_frame, "field 'mPtrFrameLayout'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.error_view = null;
    target.mListView = null;
    target.mPtrFrameLayout = null;
  }
}
