/*
 * Binds AdActivity's toolbar field from a view hierarchy. inject looks up the required view with
 * id top_bar, casts it to Toolbar and stores it in mToolbar. reset sets the field back to null.
 */
package com.selratia.yjs.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class AdActivity$$ViewInjector<T extends AdActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");

        target.mToolbar = (android.support.v7.widget.Toolbar) finder.castView(view, R.id.top_bar, "field 'mToolbar'");

    }

    @Override
    public void reset(T target) {

        target.mToolbar = null;

    }
}
