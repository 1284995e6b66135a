/*
 * Binds FinancialFragment's two view fields, mPtrFrameLayout and mListView, to views found by id
 * in the given source. inject throws through findRequiredView if either id is absent, and reset
 * nulls both fields so the fragment holds no views after teardown.
 */
package com.selratia.yjs.ui.fragment.financial;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FinancialFragment$$ViewInjector<T extends FinancialFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mPtrFrameLayout = (PtrFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.material_style_ptr_frame, "field 'mPtrFrameLayout'"), R.id.material_style_ptr_frame, "field 'mPtrFrameLayout'");
        target.mListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        target.mPtrFrameLayout = null;
        target.mListView = null;
    }
}
