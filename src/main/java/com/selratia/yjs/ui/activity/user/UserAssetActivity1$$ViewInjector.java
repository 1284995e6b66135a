/*
 * Binds the asset screen's views to the fields of a UserAssetActivity1 and clears them again.
 * inject looks up each required view by id in the given source, casts it to the field's type and
 * stores it on the target, and reset nulls the same seven fields. inject has to run before the
 * activity touches any of these fields, which onCreate ensures by calling it right after
 * setContentView.
 */
package com.selratia.yjs.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratia.yjs.R;

public class UserAssetActivity1$$ViewInjector<T extends UserAssetActivity1> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the given description if the id is absent from the source,
        // so a layout missing one of these ids stops inject at that view rather than leaving a
        // null field behind.
        View view = (View) finder.findRequiredView(source, R.id.refreshlistview, "field 'mListView'");
        target.mListView = (PullToRefreshListView) finder.castView(view, R.id.refreshlistview, "field 'mListView'");
        View view1 = (View) finder.findRequiredView(source, R.id.zshzh_val, "field 'zshzh_val'");
        target.zshzh_val = (TextView) finder.castView(view1, R.id.zshzh_val, "field 'zshzh_val'");
        View view2 = (View) finder.findRequiredView(source, R.id.djje_val, "field 'djje_val'");
        target.djje_val = (TextView) finder.castView(view2, R.id.djje_val, "field 'djje_val'");
        View view3 = (View) finder.findRequiredView(source, R.id.error_view, "field 'error_view'");
        target.error_view = (TextView) finder.castView(view3, R.id.error_view, "field 'error_view'");
        View view4 = (View) finder.findRequiredView(source, R.id.zchze_val, "field 'zchze_val'");
        target.zchze_val = (TextView) finder.castView(view4, R.id.zchze_val, "field 'zchze_val'");
        View view5 = (View) finder.findRequiredView(source, R.id.zjye_val, "field 'zjye_val'");
        target.zjye_val = (TextView) finder.castView(view5, R.id.zjye_val, "field 'zjye_val'");
        View view6 = (View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view6, R.id.top_bar, "field 'mToolbar'");
    }

    @Override
    public void reset(T target) {
        target.mListView = null;
        target.zshzh_val = null;
        target.djje_val = null;
        target.error_view = null;
        target.zchze_val = null;
        target.zjye_val = null;
        target.mToolbar = null;
    }
}
