/*
 * Binds SearchActivity's list, search box and toolbar fields to the views with the matching ids,
 * and sets the same three fields back to null on reset. inject must run before the activity
 * touches these fields.
 */
package com.selratia.yjs.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.view.EditTextWithDel;

public class SearchActivity$$ViewInjector<T extends SearchActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so a missing id makes inject fail; the found view is then cast
        // to the field's type.
        target.listView = ((ListView) finder.castView((View) finder.findRequiredView(source, R.id.search_listview, "field 'listView'"), R.id.search_listview, "field 'listView'"));
        target.search_edt = ((EditTextWithDel) finder.castView((View) finder.findRequiredView(source, R.id.search_edt, "field 'search_edt'"), R.id.search_edt, "field 'search_edt'"));
        target.mToolbar = ((Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'"), R.id.top_bar, "field 'mToolbar'"));
    }

    /**
     * Drops the view references so the target no longer holds the views.
     */
    @Override
    public void reset(T target) {
        target.listView = null;
        target.search_edt = null;
        target.mToolbar = null;
    }
}
