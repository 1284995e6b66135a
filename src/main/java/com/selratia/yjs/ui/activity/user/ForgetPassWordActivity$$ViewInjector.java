/*
 * Connects ForgetPassWordActivity to its layout. inject looks up each required view by id from the
 * source and casts it into the matching field of the target. It also routes clicks on the code
 * button and the reset button to the target's onClick. reset clears the view fields again.
 */
package com.selratia.yjs.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class ForgetPassWordActivity$$ViewInjector<T extends ForgetPassWordActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // A required lookup fails with the quoted description when the id is absent from the
        // layout, rather than leaving the field null.
        target.phone_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.phone_edit, "field 'phone_edit'"), R.id.phone_edit, "field 'phone_edit'");
        target.new_pass_confirm = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.new_pass_confirm, "field 'new_pass_confirm'"), R.id.new_pass_confirm, "field 'new_pass_confirm'");
        target.phone_code_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.phone_code_edit, "field 'phone_code_edit'"), R.id.phone_code_edit, "field 'phone_code_edit'");
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'"), R.id.top_bar, "field 'mToolbar'");
        View view;
        // The code button is both stored and given a listener, so one lookup serves both uses and
        // its description names both.
        view = (View) finder.findRequiredView(source, R.id.get_code_phone, "field 'get_code_phone' and method 'onClick'");
        target.get_code_phone = (TextView) finder.castView(view, R.id.get_code_phone, "field 'get_code_phone'");
        // The debouncing listener drops clicks that arrive in quick succession before passing one
        // on to onClick, so a double tap is not delivered twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(android.view.View clickedView) {
                        target.onClick(clickedView);
                    }
                });
        target.new_pass_edit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.new_pass_edit, "field 'new_pass_edit'"), R.id.new_pass_edit, "field 'new_pass_edit'");
        // The reset button is only wired for clicks; no field keeps it.
        view = (View) finder.findRequiredView(source, R.id.reset_new_pass_bind, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(android.view.View clickedView) {
                        target.onClick(clickedView);
                    }
                });
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared; the click listeners set above stay attached to their views.
        target.phone_edit = null;
        target.new_pass_confirm = null;
        target.phone_code_edit = null;
        target.mToolbar = null;
        target.get_code_phone = null;
        target.new_pass_edit = null;
    }
}
