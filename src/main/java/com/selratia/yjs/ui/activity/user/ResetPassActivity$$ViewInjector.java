/*
 * Fills the seven @InjectView fields of ResetPassActivity by resource id and connects both buttons
 * to the activity's onClick. Lookups for the two buttons carry a description naming both the field
 * and the onClick method. reset nulls every field.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class ResetPassActivity$$ViewInjector<T extends ResetPassActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_pass_confirm, "field 'new_pass_confirm'");
    target.new_pass_confirm = finder.castView(view, R.id.new_pass_confirm, "field 'new_pass_confirm'");
    view = finder.findRequiredView(source, R.id.phone_edit, "field 'phone_edit'");
    target.phone_edit = finder.castView(view, R.id.phone_edit, "field 'phone_edit'");
    view = finder.findRequiredView(source, R.id.reset_new_pass_bind, "field 'reset_new_pass_bind' and method 'onClick'");
    target.reset_new_pass_bind = finder.castView(view, R.id.reset_new_pass_bind, "field 'reset_new_pass_bind'");
    // reset_new_pass_bind gets ResetClickListener and get_code_phone gets
    // GetCodeClickListener. Both forward to the same onClick, which tells the two
    // views apart by id, so swapping listeners changes nothing.
    view.setOnClickListener(new ResetClickListener(this, target));
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.top_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.get_code_phone, "field 'get_code_phone' and method 'onClick'");
    target.get_code_phone = finder.castView(view, R.id.get_code_phone, "field 'get_code_phone'");
    view.setOnClickListener(new GetCodeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.phone_code_edit, "field 'phone_code_edit'");
    target.phone_code_edit = finder.castView(view, R.id.phone_code_edit, "field 'phone_code_edit'");
    view = finder.findRequiredView(source, R.id.new_pass_edit, "field 'new_pass_edit'");
    target.new_pass_edit = finder.castView(view, R.id.new_pass_edit, "field 'new_pass_edit'");
  }

  /**
   * After reset the activity's view fields are null, so methods such as initToast and
   * submitNewPassword must not run against it.
   */
  @Override public void reset(T target) {
    target.new_pass_confirm = null;
    target.phone_edit = null;
    target.reset_new_pass_bind = null;
    target.mToolbar = null;
    target.get_code_phone = null;
    target.phone_code_edit = null;
    target.new_pass_edit = null;
  }

  /*
   * Click listener that ResetPassActivity$$ViewInjector attaches to reset_new_pass_bind. Each click
   * that the DebouncingOnClickListener base passes to doClick goes on to the activity's onClick.
   */
  private static class ResetClickListener extends DebouncingOnClickListener {
    final ResetPassActivity$$ViewInjector injector;
    private final ResetPassActivity activity;
    ResetClickListener(ResetPassActivity$$ViewInjector injector, ResetPassActivity activity) {
      this.injector = injector;
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.onClick(view);
    }
  }

  /*
   * Click listener that ResetPassActivity$$ViewInjector attaches to get_code_phone. Each click that
   * the DebouncingOnClickListener base passes to doClick goes on to the activity's shared onClick.
   */
  private static class GetCodeClickListener extends DebouncingOnClickListener {
    final ResetPassActivity$$ViewInjector injector;
    private final ResetPassActivity activity;
    GetCodeClickListener(ResetPassActivity$$ViewInjector injector, ResetPassActivity activity) {
      this.injector = injector;
      this.activity = activity;
    }

    @Override public void doClick(View view) {
      activity.onClick(view);
    }
  }
}
