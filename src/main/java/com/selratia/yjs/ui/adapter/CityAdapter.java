/*
 * Binds City entries to an indexed list for the indexablerv library. The library asks for two
 * kinds of rows. Title rows are inflated from item_index_city and show the index string. Content
 * rows are inflated from item_city and show the city name. Each view holder caches its single
 * TextView, so binding only sets text.
 */
package com.selratia.yjs.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.City;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityAdapter extends IndexableAdapter<City> {

  private LayoutInflater inflater;

  public CityAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_index_city, parent, false);
    return new IndexVH(view);
  }

  @Override
  public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_city, parent, false);
    return new ContentVH(view);
  }

  @Override
  public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
    // The cast holds because every title holder comes from onCreateTitleViewHolder.
    IndexVH vh = (IndexVH) holder;
    vh.indexView.setText(indexTitle);
  }

  @Override
  public void onBindContentViewHolder(RecyclerView.ViewHolder holder, City entity) {
    // Content holders always come from onCreateContentViewHolder, so this cast to ContentVH holds.
    ContentVH vh = (ContentVH) holder;
    vh.cityNameView.setText(entity.cityName);
  }

  private class IndexVH extends RecyclerView.ViewHolder {

    TextView indexView;

    public IndexVH(View itemView) {
      super(itemView);
      indexView = (TextView) itemView.findViewById(R.id.tv_index);
    }
  }

  private class ContentVH extends RecyclerView.ViewHolder {

    TextView cityNameView;

    public ContentVH(View itemView) {
      super(itemView);
      cityNameView = (TextView) itemView.findViewById(R.id.tv_name);
    }
  }
}
