/*
 * Binds the phone-binding screen's views to a UserBindPhone and routes taps on its two buttons to
 * the target's onClick. inject finds each required view by id, casts it and stores it; for the
 * code-request label and the bind button it also installs a click listener. reset nulls the five
 * fields.
 */
package com.selratia.yjs.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.view.EditTextWithDel;

public class UserBindPhone$$ViewInjector<T extends UserBindPhone> implements ButterKnife.Injector<T> {

    /**
     * target is final so that the anonymous listeners can capture it. Each listener forwards the
     * tapped view, and onClick tells the two apart by the view's id.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.put_code_phone, "field 'put_code_phone' and method 'onClick'");
        target.put_code_phone = (TextView) finder.castView(view, R.id.put_code_phone, "field 'put_code_phone'");
        // DebouncingOnClickListener drops taps that follow too closely on a previous one, so a
        // quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View view1 = (View) finder.findRequiredView(source, R.id.top_bar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view1, R.id.top_bar, "field 'mToolbar'");
        View view2 = (View) finder.findRequiredView(source, R.id.bind_phone_edit, "field 'bind_phone_edit'");
        target.bind_phone_edit = (EditTextWithDel) finder.castView(view2, R.id.bind_phone_edit, "field 'bind_phone_edit'");
        View view3 = (View) finder.findRequiredView(source, R.id.bind_phone_code_edit, "field 'bind_phone_code_edit'");
        target.bind_phone_code_edit = (EditTextWithDel) finder.castView(view3, R.id.bind_phone_code_edit, "field 'bind_phone_code_edit'");
        View view4 = (View) finder.findRequiredView(source, R.id.phone_modify_bind, "field 'btn_bind_phone' and method 'onClick'");
        target.btn_bind_phone = (Button) finder.castView(view4, R.id.phone_modify_bind, "field 'btn_bind_phone'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.put_code_phone = null;
        target.mToolbar = null;
        target.bind_phone_edit = null;
        target.bind_phone_code_edit = null;
        target.btn_bind_phone = null;
    }
}
