/*
 * Binds AboutUs's toolbar and two text views by id and sends clicks on the about_us_server view to
 * the screen's onClick. reset drops the three field references.
 */
package com.selratia.yjs.ui.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selratia.yjs.R;

public class AboutUs$$ViewInjector<T extends com.selratia.yjs.ui.activity.user.AboutUs>
    implements ButterKnife.Injector<T>
{

    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        target.mToolbar = ((android.support.v7.widget.Toolbar)  finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'"));
        target.about_us_content = ((android.widget.TextView)  finder.castView((View) finder.findRequiredView(source, R.id.about_us_content, "field 'about_us_content'"), R.id.about_us_content, "field 'about_us_content'"));
        // This view is looked up once and serves both the field and the listener, so its error
        // text names both the field and onClick.
        View view = (View) finder.findRequiredView(source, R.id.about_us_server, "field 'about_us_server' and method 'onClick'");
        target.about_us_server = ((android.widget.TextView)  finder.castView(view, R.id.about_us_server, "field 'about_us_server'"));
        // The debouncing wrapper forwards a click to target.onClick and drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * The listener set in inject stays on the view; only the fields are cleared.
     */
    public void reset(T target)
    {
        target.mToolbar = null;
        target.about_us_content = null;
        target.about_us_server = null;
    }
}
