/*
 * Binds the views of an IndexFragment's root view to seventeen of its package-private fields and
 * clears them again. inject looks each id up with ButterKnife's Finder and casts the result to the
 * field's type; reset sets the same seventeen fields back to null, so a field added to one method
 * must be added to the other.
 */
package com.selratia.yjs.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selratia.yjs.R;

/**
 * The type parameter lets the same injector serve IndexFragment or any subclass, since it only
 * touches fields IndexFragment declares.
 */
public class IndexFragment$$ViewInjector<T extends IndexFragment> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is read into it and immediately cast into
    // its field.
    View view;
    
    view = finder.findRequiredView(source, R.id.hot_layout, "field 'hot_layout'");
    target.hot_layout = finder.castView(view, R.id.hot_layout , "field 'hot_layout'");
    view = finder.findRequiredView(source, R.id.up_layout, "field 'up_layout'");
    target.up_layout = finder.castView(view, R.id.up_layout , "field 'up_layout'");
    view = finder.findRequiredView(source, R.id.recyclerview_horizontal_up, "field 'recyclerview_horizontal_up'");
    target.recyclerview_horizontal_up = finder.castView(view, R.id.recyclerview_horizontal_up , "field 'recyclerview_horizontal_up'");
    view = finder.findRequiredView(source, R.id.error_view, "field 'error_view'");
    target.error_view = finder.castView(view, R.id.error_view , "field 'error_view'");
    view = finder.findRequiredView(source, R.id.more_hot, "field 'more_hot'");
    target.more_hot = finder.castView(view, R.id.more_hot , "field 'more_hot'");
    view = finder.findRequiredView(source, R.id.down_layout, "field 'down_layout'");
    target.down_layout = finder.castView(view, R.id.down_layout , "field 'down_layout'");
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv , "field 'tv'");
    view = finder.findRequiredView(source, R.id.recyclerview_horizontal_hot, "field 'recyclerview_horizontal_hot'");
    target.recyclerview_horizontal_hot = finder.castView(view, R.id.recyclerview_horizontal_hot , "field 'recyclerview_horizontal_hot'");
    view = finder.findRequiredView(source, R.id.index_nav, "field 'index_nav'");
    target.index_nav = finder.castView(view, R.id.index_nav , "field 'index_nav'");
    view = finder.findRequiredView(source, R.id.star, "field 'star'");
    target.star = finder.castView(view, R.id.star , "field 'star'");
    view = finder.findRequiredView(source, R.id.up_num, "field 'up_num'");
    target.up_num = finder.castView(view, R.id.up_num , "field 'up_num'");
    view = finder.findRequiredView(source, R.id.total_num, "field 'total_num'");
    target.total_num = finder.castView(view, R.id.total_num , "field 'total_num'");
    view = finder.findRequiredView(source, R.id.recyclerview_horizontal_down, "field 'recyclerview_horizontal_down'");
    target.recyclerview_horizontal_down = finder.castView(view, R.id.recyclerview_horizontal_down , "field 'recyclerview_horizontal_down'");
    view = finder.findRequiredView(source, R.id.film, "field 'film'");
    target.film = finder.castView(view, R.id.film , "field 'film'");
    // The layout id is all lower case while the field is refreshScrollView; the description string
    // names the field, not the id.
    view = finder.findRequiredView(source, R.id.refreshscrollview, "field 'refreshScrollView'");
    target.refreshScrollView = finder.castView(view, R.id.refreshscrollview , "field 'refreshScrollView'");
    view = finder.findRequiredView(source, R.id.more_up, "field 'more_up'");
    target.more_up = finder.castView(view, R.id.more_up , "field 'more_up'");
    view = finder.findRequiredView(source, R.id.down_num, "field 'down_num'");
    target.down_num = finder.castView(view, R.id.down_num , "field 'down_num'");
  }

  @Override
  public void reset(T target) {
    target.hot_layout = null;
    target.up_layout = null;
    target.recyclerview_horizontal_up = null;
    target.error_view = null;
    target.more_hot = null;
    target.down_layout = null;
    target.tv = null;
    target.recyclerview_horizontal_hot = null;
    target.index_nav = null;
    target.star = null;
    target.up_num = null;
    target.total_num = null;
    target.recyclerview_horizontal_down = null;
    target.film = null;
    target.refreshScrollView = null;
    target.more_up = null;
    target.down_num = null;
  }
}
