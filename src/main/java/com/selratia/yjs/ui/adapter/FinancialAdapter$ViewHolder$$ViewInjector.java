// Stands for the injector ButterKnife's annotation processor generates for FinancialAdapter.ViewHolder's @InjectView fields
// (the build runs without annotation processing).
package com.selratia.yjs.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;

public class FinancialAdapter$ViewHolder$$ViewInjector<T extends FinancialAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frate, "field 'frate'");
    target.frate = (TextView) finder.castView(view, R.id.frate, "field 'frate'");
    view = finder.findRequiredView(source, R.id.ExchMall, "field 'ExchMall'");
    target.ExchMall = (TextView) finder.castView(view, R.id.ExchMall, "field 'ExchMall'");
    view = finder.findRequiredView(source, R.id.fname, "field 'fname'");
    target.fname = (TextView) finder.castView(view, R.id.fname, "field 'fname'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.progress_bar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'progress_bar'");
    view = finder.findRequiredView(source, R.id.ExchMoneny, "field 'ExchMoneny'");
    target.ExchMoneny = (TextView) finder.castView(view, R.id.ExchMoneny, "field 'ExchMoneny'");
    view = finder.findRequiredView(source, R.id.fimage, "field 'fimage'");
    target.fimage = (RoundedImageView) finder.castView(view, R.id.fimage, "field 'fimage'");
    view = finder.findRequiredView(source, R.id.fperiod, "field 'fperiod'");
    target.fperiod = (TextView) finder.castView(view, R.id.fperiod, "field 'fperiod'");
    view = finder.findRequiredView(source, R.id.fNum, "field 'fNum'");
    target.fNum = (TextView) finder.castView(view, R.id.fNum, "field 'fNum'");
    view = finder.findRequiredView(source, R.id.timeToend, "field 'timeToend'");
    target.timeToend = (TextView) finder.castView(view, R.id.timeToend, "field 'timeToend'");
  }

  @Override public void reset(T target) {
    target.frate = null;
    target.ExchMall = null;
    target.fname = null;
    target.progress_bar = null;
    target.ExchMoneny = null;
    target.fimage = null;
    target.fperiod = null;
    target.fNum = null;
    target.timeToend = null;
  }
}
