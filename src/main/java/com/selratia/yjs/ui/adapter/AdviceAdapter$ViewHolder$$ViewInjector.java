/*
 * Binds the three TextViews of an AdviceAdapter.ViewHolder to their views by id, in the form
 * ButterKnife's Injector interface expects.
 */
package com.selratia.yjs.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class AdviceAdapter$ViewHolder$$ViewInjector<T extends AdviceAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source,
    // and castView then casts the view to TextView.
    view = finder.findRequiredView(source, R.id.advice_nickName, "field 'advice_nickName'");
    target.advice_nickName = (TextView) finder.castView(view, R.id.advice_nickName, "field 'advice_nickName'");
    view = finder.findRequiredView(source, R.id.advice_content, "field 'advice_content'");
    target.advice_content = (TextView) finder.castView(view, R.id.advice_content, "field 'advice_content'");
    view = finder.findRequiredView(source, R.id.advice_date, "field 'advice_date'");
    target.advice_date = (TextView) finder.castView(view, R.id.advice_date, "field 'advice_date'");
  }

  @Override public void reset(T target) {
    // Clears each binding so the holder no longer refers to the row's views.
    target.advice_nickName = null;
    target.advice_content = null;
    target.advice_date = null;
  }
}
