/*
 * Written for the missing class: the full-screen picture viewer that TelevisionImgActivity and
 * TelevisionStarDetailsActivity start with the extras "images" (ArrayList<String> of URLs) and
 * "position" (the tapped picture). Each page is a PhotoView loaded through ImageViewUtils; the
 * text below shows "n/total".
 */
package com.selratia.yjs.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utils.ImageViewUtils;
import com.selratia.yjs.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoActivity extends Activity {

    private ArrayList<String> images;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        images = getIntent().getStringArrayListExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        indexText = (TextView) findViewById(R.id.photo_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                ImageViewUtils.loadImage(PhotoActivity.this, photoView, images.get(position));
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexText.setText((position + 1) + "/" + images.size());
    }
}
