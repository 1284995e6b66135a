// Stands for the injector ButterKnife's annotation processor generates for FinancialAdpter.ViewHolder's @InjectView fields
// (the build runs without annotation processing).
package com.selratia.yjs.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selratia.yjs.R;

public class FinancialAdpter$ViewHolder$$ViewInjector<T extends FinancialAdpter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_image, "field 'item_image'");
    target.item_image = (RoundedImageView) finder.castView(view, R.id.item_image, "field 'item_image'");
    view = finder.findRequiredView(source, R.id.item_rate, "field 'item_rate'");
    target.item_rate = (TextView) finder.castView(view, R.id.item_rate, "field 'item_rate'");
    view = finder.findRequiredView(source, R.id.item_director, "field 'item_director'");
    target.item_director = (TextView) finder.castView(view, R.id.item_director, "field 'item_director'");
    view = finder.findRequiredView(source, R.id.item_protagonist, "field 'item_protagonist'");
    target.item_protagonist = (TextView) finder.castView(view, R.id.item_protagonist, "field 'item_protagonist'");
    view = finder.findRequiredView(source, R.id.item_money, "field 'item_money'");
    target.item_money = (TextView) finder.castView(view, R.id.item_money, "field 'item_money'");
    view = finder.findRequiredView(source, R.id.item_convertible, "field 'item_convertible'");
    target.item_convertible = (TextView) finder.castView(view, R.id.item_convertible, "field 'item_convertible'");
    view = finder.findRequiredView(source, R.id.item_title, "field 'item_title'");
    target.item_title = (TextView) finder.castView(view, R.id.item_title, "field 'item_title'");
    view = finder.findRequiredView(source, R.id.item_time, "field 'item_time'");
    target.item_time = (TextView) finder.castView(view, R.id.item_time, "field 'item_time'");
  }

  @Override public void reset(T target) {
    target.item_image = null;
    target.item_rate = null;
    target.item_director = null;
    target.item_protagonist = null;
    target.item_money = null;
    target.item_convertible = null;
    target.item_title = null;
    target.item_time = null;
  }
}
