/*
 * Binds three views from a WebActivity layout into its fields by id, and clears them again. inject
 * looks up each required view in the source and casts it to the field's type, and reset sets the
 * same three fields back to null.
 */
package com.selratia.yjs.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class WebActivity$$ViewInjector<T extends WebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field name is passed to the lookup so that a missing or wrongly typed view can be
    // reported by field name.
    target.webView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
    target.loading_frame = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading_frame, "field 'loading_frame'"), R.id.loading_frame, "field 'loading_frame'");
    target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'"), R.id.top_bar, "field 'mToolbar'");
  }

  @Override public void reset(T target) {
    target.webView = null;
    target.loading_frame = null;
    target.mToolbar = null;
  }
}
