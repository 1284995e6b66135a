/*
 * Shows stock categories as a pull-to-refresh grid and opens StockMarketActivity for the tapped
 * category. onCreate sets the layout, binds the views, then sets up the toolbar and grid before
 * sending the first request, so the adapter exists before any reply arrives. loadCategories sends
 * a GET tagged REQUEST_CATEGORY, and replies are handled in notifySuccess or notifyFailure, which
 * both end the refresh animation and the progress indicator. A successful reply replaces the
 * shared categories list. The inner GridAdapter reads that list for its count and cells, and the
 * click listener indexes it by grid position.
 */
package com.selratia.yjs.ui.activity.stockmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.http.AppHttp;
import com.http.StatusCodeHelp;
import com.selratia.yjs.R;
import com.selratia.yjs.data.entity.StockCategory;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;

import org.apache.http.HttpStatus;

import java.util.List;
import java.util.Random;

public class CategoryStock extends BaseToolbarActivity {
    /**
     * Token sent with the request; notifyFailure switches on it to pick the error handling for
     * this call.
     */
    public static final int REQUEST_CATEGORY=0;

    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.gridView)
    PullToRefreshGridView gridView;
    private  GridAdapter adapter;
    /**
     * Null until the first successful reply. GridAdapter treats null as zero items, and each
     * success replaces the whole list rather than appending to it.
     */
    List<StockCategory> categories;

    /**
     * Twenty color resource ids. getView gives cell n color n for positions 0 to 19 and a random
     * pick beyond that.
     */
    private int[] colorPalette = {R.color.category_color1,R.color.category_color2,R.color.category_color3,R.color.category_color4,
            R.color.category_color5,R.color.category_color6,R.color.category_color7,R.color.category_color8,
    R.color.category_color9,R.color.category_color10,R.color.category_color11,R.color.category_color12,
    R.color.category_color13,R.color.category_color14,R.color.category_color15,R.color.category_color16,
    R.color.category_color17,R.color.category_color18,R.color.category_color19,R.color.category_color20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_stock_grid);
        // Must run after setContentView so the ids exist, and before setupToolbar and initToast,
        // which use mToolbar and gridView.
        ButterKnife.inject(this);
        setupToolbar();
        initToast();
        // Only the first load shows the progress indicator; pull-to-refresh loads pass false
        // because the grid's header already shows activity.
        loadCategories(true);
    }
    /**
     * Sets up the grid: the adapter, pull-down-only refresh with white header text, and item
     * clicks that open the market list for a category.
     */
    private void initToast() {

        adapter=new GridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.getLoadingLayoutProxy().setHeaderTextColor(getResources().getColor(R.color.white));
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                loadCategories(false);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(CategoryStock.this,StockMarketActivity.class);
                // Sends the tapped category's name as the CATEGORY extra, using position directly
                // as an index into categories, the same index getView uses.
                intent.putExtra("CATEGORY",categories.get(position).name);
                startActivity(intent);

            }
        });

    }

    private void loadCategories(boolean isShow){
        // A request is skipped only while progress is showing. A refresh started with isShow false
        // shows no progress, so it does not block a further request.
        if(!isProgressShowing()) {
            if (isShow){showProgress();}
            AppHttp.get(REQUEST_CATEGORY, tag, null, "http://www.market-data.example/prod/stockClassify.json");
        }
    }

    @Override
    public <T> void notifyFailure(int token, int error_code, T object) {
            // Both indicators are cleared first, so the grid stops refreshing whatever the error.
            gridView.onRefreshComplete();
            hideProgress();
            switch(token){
                case REQUEST_CATEGORY:
                    switch(error_code){
                        // A 401 reply ends the session through logout.
                        case HttpStatus.SC_UNAUTHORIZED:{
                            logout();
                        }break;
                        // ERROR_UNKNOWN gets a message looked up by StatusCodeHelp. Any other code
                        // expects object to be a String message and shows it.
                        case StatusCodeHelp.ERROR_UNKNOWN:{
                            showToast(StatusCodeHelp.getErrorMessage(StatusCodeHelp.TYPE_OTHER,error_code));
                        }break;
                        default:{
                            showToast((String)object);
                        }
                    };break;
            }
    }

    @Override
    public <T> void notifySuccess(int token, int error_code, T object) {
        hideProgress();
        gridView.onRefreshComplete();

        // The reply body arrives as a String. If parsing yields null, the old list and grid are
        // left as they were.
        JSONObject jsonObject= JSONParse.parseJsonObject((String) object);
        if(jsonObject!=null){
            // The nameList field holds a JSON array of StockCategory entries; the list is replaced
            // and the grid redrawn from it.
            categories= JSONParse.parseArray(jsonObject.getString("nameList"),StockCategory.class);
            adapter.notifyDataSetChanged();
        }

    }


    //////////////////////////////////////ui widgets//////////////////////////////////////////////////////

    @Override
    protected void setupToolbar(){
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.stock_category);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_topbar));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar returns the toolbar installed just above, so these calls show the up
        // arrow that the navigation listener handles.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the activity's categories and colorPalette directly. getItem and getItemId carry no
     * data, so clicks are resolved by position alone.
     */
    class GridAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public GridAdapter(Activity context) {
            this.inflater=context.getLayoutInflater();
        }
        @Override
        public int getCount() {
            return categories==null? 0 :categories.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
                // Each call inflates a new cell and ignores convertView, so nothing from a
                // previously shown category carries over.
                View view = inflater.inflate(R.layout.item_grid_stock, null);
                TextView category=(TextView)view.findViewById(R.id.category);
                TextView count_up=(TextView)view.findViewById(R.id.count_up);
                TextView count_down=(TextView)view.findViewById(R.id.count_down);
                category.setText(categories.get(position).name);
                // Counts of rising and falling stocks, each followed by the suffix 只.
                count_up.setText(String.valueOf(categories.get(position).increCount)+"只");
                count_down.setText(String.valueOf(categories.get(position).decreCount)+"只");
                // fixed colors for the first items, random palette colors after that
                if(position<colorPalette.length){
                    category.setBackgroundColor(getResources().getColor(colorPalette[position]));
                }else {
                // Beyond the palette a new random color is chosen each time the cell is drawn, so
                // position 25 may change color as the grid scrolls.
                Random rnd = new Random();
                category.setBackgroundColor(getResources().getColor(colorPalette[rnd.nextInt(colorPalette.length)]));
                }
            return view;
        }

    }
}
