/*
 * Binds ProjectFragment's scroll view and its period-list container from the inflated layout into
 * the fragment's fields, and later clears them.
 */
package com.selratia.yjs.ui.fragment.financial;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.selratia.yjs.R;

public class ProjectFragment$$ViewInjector<T extends ProjectFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with a message naming the field if the id is absent from the
        // source view, and castView checks that the view has the expected type.
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.financial_ScrollView, "field 'scrollView'"), R.id.financial_ScrollView, "field 'scrollView'");
        target.financial_project = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.financial_project, "field 'financial_project'"), R.id.financial_project, "field 'financial_project'");
    }

    /**
     * Nulling both fields lets the fragment drop its references to views of a destroyed layout.
     */
    @Override public void reset(T target) {
        target.scrollView = null;
        target.financial_project = null;
    }
}
