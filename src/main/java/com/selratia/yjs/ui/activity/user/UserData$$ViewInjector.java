/*
 * Binds the UserData screen's views. inject looks up five views by id and stores them in the
 * activity's fields. It then attaches a debouncing click listener to five more ids, and each
 * listener forwards to the single target.onClick method, which switches on the view id. Each
 * lookup is required, so a layout missing any of these ids fails inside inject instead of leaving
 * a null field. reset clears only the five stored fields and leaves the click listeners on their
 * views.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class UserData$$ViewInjector<T extends com.selratia.yjs.ui.activity.user.UserData> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string lets a failed lookup or cast name the field it was meant for.
    view = finder.findRequiredView(source, R.id.addr_mod, "field 'addr_mod'");
    target.addr_mod = finder.castView(view, R.id.addr_mod, "field 'addr_mod'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.my_head_portrait, "field 'my_head_portrait'");
    target.my_head_portrait = finder.castView(view, R.id.my_head_portrait, "field 'my_head_portrait'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phone_number'");
    target.phone_number = finder.castView(view, R.id.phone_number, "field 'phone_number'");
    // This view is not kept in a field; only its click listener points back to the target, and
    // "method 'onClick'" names the binding in any error.
    view = finder.findRequiredView(source, R.id.date_name, "method 'onClick'");
    // DebouncingOnClickListener collapses several quick taps into one doClick call, so one tap
    // cannot open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.portrait, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.date_pwd_mod, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.date_addr_mod, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bind_phone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulling the fields when the binding is torn down drops the activity's references to the views.
   */
  @Override public void reset(T target) {
    target.addr_mod = null;
    target.mToolbar = null;
    target.my_head_portrait = null;
    target.user_name = null;
    target.phone_number = null;

  }
}
