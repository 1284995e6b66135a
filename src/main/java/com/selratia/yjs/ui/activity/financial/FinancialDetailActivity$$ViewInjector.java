/*
 * Binds each annotated view of a FinancialDetailActivity to its field by resource id, and clears
 * those fields again. inject looks up every id in source through the finder, casts the view to the
 * field's type and assigns it to target. findRequiredView fails when a view is missing, and the
 * quoted text names the field in the error. The detail_desc view also gets a debounced click
 * listener that forwards to target.onClick. reset sets the same sixteen fields back to null, so
 * target no longer holds those views.
 */
package com.selratia.yjs.ui.activity.financial;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class FinancialDetailActivity$$ViewInjector<T extends FinancialDetailActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. Each result is used only by the cast right after it
    // and, for detail_desc, by the listener.
    View view;
    view = finder.findRequiredView(source, R.id.detail_name, "field 'detail_name'");
    target.detail_name = finder.castView(view, R.id.detail_name, "field 'detail_name'");
    view = finder.findRequiredView(source, R.id.progress_bar_ed, "field 'progress_bar_ed'");
    target.progress_bar_ed = finder.castView(view, R.id.progress_bar_ed, "field 'progress_bar_ed'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.progress_bar_people, "field 'progress_bar_people'");
    target.progress_bar_people = finder.castView(view, R.id.progress_bar_people, "field 'progress_bar_people'");
    view = finder.findRequiredView(source, R.id.indicator_tab, "field 'viewpage_tabs'");
    target.viewpage_tabs = finder.castView(view, R.id.indicator_tab, "field 'viewpage_tabs'");
    view = finder.findRequiredView(source, R.id.topImage, "field 'topImage'");
    target.topImage = finder.castView(view, R.id.topImage, "field 'topImage'");
    view = finder.findRequiredView(source, R.id.detail_heigh_rate, "field 'detail_heigh_rate'");
    target.detail_heigh_rate = finder.castView(view, R.id.detail_heigh_rate, "field 'detail_heigh_rate'");
    view = finder.findRequiredView(source, R.id.detail_director_star, "field 'detail_director_star'");
    target.detail_director_star = finder.castView(view, R.id.detail_director_star, "field 'detail_director_star'");
    view = finder.findRequiredView(source, R.id.collect_stutas, "field 'collect_stutas'");
    target.collect_stutas = finder.castView(view, R.id.collect_stutas, "field 'collect_stutas'");
    view = finder.findRequiredView(source, R.id.detail_unit, "field 'detail_unit'");
    target.detail_unit = finder.castView(view, R.id.detail_unit, "field 'detail_unit'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = finder.castView(view, R.id.progress_bar, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.detail_each_money, "field 'detail_each_money'");
    target.detail_each_money = finder.castView(view, R.id.detail_each_money, "field 'detail_each_money'");
    // This description names both the field and the click method, so a missing detail_desc view is
    // reported against both bindings.
    view = finder.findRequiredView(source, R.id.detail_desc, "field 'detail_desc' and method 'onClick'");
    target.detail_desc = finder.castView(view, R.id.detail_desc, "field 'detail_desc'");
    // DebouncingOnClickListener drops further clicks until its reset is posted back on the main
    // thread, so a burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is final so the anonymous listener can capture it. The clicked view is passed
        // through so onClick can switch on its id.
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.progress_bar_time, "field 'progress_bar_time'");
    target.progress_bar_time = finder.castView(view, R.id.progress_bar_time, "field 'progress_bar_time'");
    view = finder.findRequiredView(source, R.id.drag_layout, "field 'dragLayout'");
    // The message names the field dragLayout while the id is drag_layout. The quoted text only
    // labels errors.
    target.dragLayout = finder.castView(view, R.id.drag_layout, "field 'dragLayout'");
  }

  @Override public void reset(T target) {
    // Only fields are cleared here. The click listener set in inject stays attached to the
    // detail_desc view.
    target.detail_name = null;
    target.progress_bar_ed = null;
    target.mToolbar = null;
    target.progress_bar_people = null;
    target.viewpage_tabs = null;
    target.topImage = null;
    target.detail_heigh_rate = null;
    target.detail_director_star = null;
    target.collect_stutas = null;
    target.detail_unit = null;
    target.progress_bar = null;
    target.detail_each_money = null;
    target.detail_desc = null;
    target.viewpager = null;
    target.progress_bar_time = null;
    target.dragLayout = null;
  }
}
