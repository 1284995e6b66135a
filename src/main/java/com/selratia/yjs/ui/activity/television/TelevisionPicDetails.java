/*
 * Shows a grid of images whose URLs arrive in the starting intent under images, with a title from
 * the NAME extra, and opens PhotoActivity at the tapped image with the full list. The adapter
 * reads imageUrls only when the grid asks for views, after onCreate has put the intent's list in
 * place. Each cell is a fresh ImageView, full width and 100dp high, filled by the shared
 * ImageLoader. onDestroy clears that loader's memory cache and the URL list.
 */
package com.selratia.yjs.ui.activity.television;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.activity.PhotoActivity;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.ArrayList;

public class TelevisionPicDetails extends BaseToolbarActivity {

    /**
     * Starts empty but is replaced in onCreate by the intent's list. The adapter and the click
     * handler both read this field.
     */
    ArrayList<String> imageUrls=new ArrayList<>();
    private TelevisionPicAdapter adapter;
    /**
     * Built once in onCreate and shared by all cells, so every image gets the same size.
     */
    AbsListView.LayoutParams itemLayoutParams ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.television_pic_detail);
        GridView gridView = (GridView) findViewById(R.id.telecision_pic);
        setupToolbar();
        adapter = new TelevisionPicAdapter();
        imageUrls = getIntent().getStringArrayListExtra("images");
        // 100dp is converted to pixels for this screen's density, for example 300 px at density
        // 3.0. It is wrapped as AbsListView params because grid children take that type.
        itemLayoutParams = new AbsListView.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,// 单位
                100,                                  // 尺寸
                getResources().getDisplayMetrics() // 根据手机像素变化
        )));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(TelevisionPicDetails.this,PhotoActivity.class);
                // PhotoActivity gets the start index and the same URL list, so it can page through
                // all images from the tapped one.
                intent.putExtra("position",position);
                intent.putStringArrayListExtra("images",imageUrls);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // The loader is a singleton that outlives this activity, so its memory cache of bitmaps is
        // cleared here.
        ImageLoader.getInstance().clearMemoryCache();
        imageUrls.clear();

        super.onDestroy();
    }
    @Override
    protected void setupToolbar() {
        Toolbar mToolbar= (Toolbar) findViewById(R.id.top_bar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The title comes from the NAME extra, so the starting intent must carry extras.
        mToolbar.setTitle(getIntent().getExtras().getString("NAME"));
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * This screen makes no requests, so both result callbacks are empty.
     */
    @Override
    public <T> void notifySuccess(int token, int error_code, T object) {

    }
    @Override
    public <T> void notifyFailure(int token, int error_code, T object) {

    }


    class TelevisionPicAdapter extends BaseAdapter{

        public TelevisionPicAdapter() {
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Creates a new ImageView on every call with convertView unused. displayImage loads
            // this position's URL into it using the movie image options.
            ImageView imageView=new ImageView(TelevisionPicDetails.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(itemLayoutParams);
            ImageLoader.getInstance().displayImage(imageUrls.get(position),imageView,ImageLoaderOption.movieImageOptions);
            return imageView;
        }
    }
}
