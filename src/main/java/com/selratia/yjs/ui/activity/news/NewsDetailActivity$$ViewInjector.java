/*
 * Binds the view with id top_bar in the source to the target's mToolbar, failing through
 * ButterKnife if it is missing or of the wrong type; reset clears that reference again.
 */
package com.selratia.yjs.ui.activity.news;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class NewsDetailActivity$$ViewInjector<T extends NewsDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    }

    @Override public void reset(T target) {
        target.mToolbar = null;
    }
}
