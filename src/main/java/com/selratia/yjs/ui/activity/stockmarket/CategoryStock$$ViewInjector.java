/*
 * Binds CategoryStock's pull-to-refresh grid and toolbar by looking up each view by id in the
 * source and casting it to the field's type, and clears both fields again in reset.
 */
package com.selratia.yjs.ui.activity.stockmarket;

import android.view.View;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class CategoryStock$$ViewInjector<T extends com.selratia.yjs.ui.activity.stockmarket.CategoryStock>
    implements ButterKnife.Injector<T>
{

    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        target.gridView = ((com.handmark.pulltorefresh.library.PullToRefreshGridView)  finder.castView((View) finder.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'"));
        target.mToolbar = ((android.support.v7.widget.Toolbar)  finder.castView((View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'"), R.id.top_bar, "field 'mToolbar'"));
    }

    /**
     * After this the target must not touch gridView or mToolbar until inject runs again, because
     * both are null.
     */
    public void reset(T target)
    {
        target.gridView = null;
        target.mToolbar = null;
    }
}
