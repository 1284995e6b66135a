/*
 * Feeds a ViewPager with one full-size, center-cropped ImageView per HomePageBanner and loads each
 * banner's pic into it. A tap is routed by banner type: "1" opens WebViewActivity with the banner
 * url, "2" opens MovieDateDetailActivity with its activityId, and any other type does nothing.
 * Each view is added in instantiateItem and removed in destroyItem, and the view itself serves as
 * the page key.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.utils.ImageViewUtils;
import com.selratia.yjs.data.entity.HomePageBanner;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.ui.activity.moviedate.MovieDateDetailActivity;

import java.util.List;

public class MoviedatePagerAdapter extends PagerAdapter {

    private List<HomePageBanner> banners;
    private Activity activity;

    public MoviedatePagerAdapter(Activity activity, List<HomePageBanner> banners) {
        this.banners = banners;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so identity is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(imageView);
        ImageViewUtils.loadImage(container.getContext(), imageView, banners.get(position).pic);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is looked up when the tap happens, from the same list reference held
                // by the adapter.
                HomePageBanner banner = banners.get(position);
                if ("1".equals(banner.type)) {
                    Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                    intent.putExtra("WEBURL", banner.url);
                    activity.startActivity(intent);
                } else if ("2".equals(banner.type)) {
                    Intent intent = new Intent(v.getContext(), MovieDateDetailActivity.class);
                    intent.putExtra("activityId", banner.activityId);
                    activity.startActivity(intent);
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }
}
