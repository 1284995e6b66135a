/*
 * Looks up the list, the toolbar and the pull-to-refresh frame by id in the source, casts each one
 * and stores it in the target's fields. It also wires the bottom_comment and bottom_zan views to
 * target.onClick through DebouncingOnClickListener wrappers. reset nulls the three view fields but
 * leaves the click listeners attached to their views.
 */
package com.selratia.yjs.ui.activity.television;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TelevisionSecondComment$$ViewInjector<T extends TelevisionSecondComment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
        view = (View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.top_bar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.material_style_ptr_frame, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = (PtrFrameLayout) finder.castView(view, R.id.material_style_ptr_frame, "field 'mPtrFrameLayout'");
        // Both clickable ids share one handler, so target.onClick has to tell them apart by the
        // view id.
        view = (View) finder.findRequiredView(source, R.id.bottom_comment, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                  @Override public void doClick(
                      View p0
                  ) {
                    target.onClick(p0);
                  }
                });
        view = (View) finder.findRequiredView(source, R.id.bottom_zan, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                  @Override public void doClick(
                      View p0
                  ) {
                    target.onClick(p0);
                  }
                });
    }

    /**
     * Only fields are cleared; the listeners still hold the target until their views go away.
     */
    @Override public void reset(T target) {
        target.mListView = null;
        target.mToolbar = null;
        target.mPtrFrameLayout = null;
    }
}
