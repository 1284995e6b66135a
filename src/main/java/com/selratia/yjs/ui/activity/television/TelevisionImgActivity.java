/*
 * Shows the image URLs passed in the 'images' extra as a four-column grid, titled with the 'NAME'
 * extra. Each cell loads its URL with ImageViewUtils. Tapping a cell opens PhotoActivity with the
 * whole list and the tapped position, using a shared-element transition on the tapped image.
 */
package com.selratia.yjs.ui.activity.television;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.ImageViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.PhotoActivity;

import java.util.ArrayList;

public class TelevisionImgActivity extends BaseTopBarDelayActivity {

    private String name;
    /**
     * Starts as an empty list, but initData replaces it with the extra. The adapter and the click
     * handler both use whatever initData stored.
     */
    private ArrayList<String> images = new ArrayList<>();
    private BaseQuickAdapter imageAdapter;

    @Override
    protected void initData() {
        super.initData();
        name = getIntent().getExtras().getString("NAME");
        images = getIntent().getStringArrayListExtra("images");
    }

    @Override
    protected View createContentView() {
        View contentView = getLayoutInflater().inflate(R.layout.common_recyclerview,null);
        initRecyclerView(contentView);
        return contentView;
    }

    private void initRecyclerView(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Returning 50 from getExtraLayoutSpace makes the grid lay out an extra 50 pixels beyond
        // the visible area, so cells just off screen are prepared before they scroll in.
        GridLayoutManager manager = new GridLayoutManager(this,4){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 50;
            }
        };
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // convert runs for every bound cell, so the click listener is set again each time a cell
        // is reused for another URL.
        imageAdapter = new BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_televisition_img,images) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageViewUtils.loadImage(TelevisionImgActivity.this,(ImageView) helper.getView(R.id.img),item);
                helper.setOnClickListener(R.id.img, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // PhotoActivity receives the whole list rather than one URL, so it can
                        // start at the tapped position and page through the rest.
                        Intent intent = new Intent(TelevisionImgActivity.this,PhotoActivity.class);
                        intent.putExtra("position",helper.getAdapterPosition());
                        intent.putStringArrayListExtra("images",images);
                        // The view's context is this activity, hence the cast. 'photo_viewpager'
                        // is the shared-element name the target screen must give its matching view
                        // for the transition to animate.
                        view.getContext().
                                startActivity(intent,
                                        ActivityOptionsCompat
                                                .makeSceneTransitionAnimation((Activity) view.getContext(),
                                                        helper.getView(R.id.img),
                                                        "photo_viewpager").toBundle());
                    }
                });
            }
        };

        recyclerView.setAdapter(imageAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(name);
    }
}
