/*
 * Pages through home page banners, building an ImageView for each page when the pager asks for it.
 * Each banner is a map: the PIC key gives the image, and CODE, LINK and NAME decide where a tap
 * leads. When there are no banners, a single page shows a built-in drawable. Because
 * getItemPosition returns POSITION_NONE, the pager rebuilds every page after setBanners.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.AdActivity;
import com.selratia.yjs.ui.activity.television.TelevisionDetailsActivity;
import com.selratia.yjs.utils.ImageLoaderOption;

import java.util.List;
import java.util.Map;

public class HomePageBannerLoopAdapter extends PagerAdapter {

    List<Map<String, String>> banners;

    Activity activity;
    
    public HomePageBannerLoopAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        return createBannerView(container, position);
    }

    public void setBanners(List<Map<String, String>> banners) {
        this.banners = banners;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one page when there is nothing to show, so the placeholder page appears. For
        // example, null or empty gives 1, and three banners give 3.
        return banners==null || banners.size()==0 ? 1 : banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Adds the view to the container itself, as instantiateItem requires, and returns it as the
     * page key that isViewFromObject compares.
     */
    public View createBannerView(ViewGroup container, final int position){
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        if (banners==null) {
            view.setBackgroundResource(R.drawable.moviedetail_img_02);
        }else if (banners.size()==0) {
            view.setBackgroundResource(R.drawable.moviedetail_img_02);
        }else{
            // position indexes banners directly, so it must be below banners.size().
            String url = banners.get(position).get("PIC");
            ImageLoader.getInstance().displayImage(url, view, ImageLoaderOption.movieImageOptions);
            
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time against whatever list the field holds then.
                    if (banners.size()!=0) {
                        String code = banners.get(position).get("CODE");
                        String link = banners.get(position).get("LINK");
                        String name = banners.get(position).get("NAME");
                        // A missing or empty CODE means an ad, which opens AdActivity with LINK
                        // and NAME. Otherwise TelevisionDetailsActivity opens with CODE and NAME.
                        if (code==null||"".equals(code)) {
                            // 广告 调链接
                            Intent intent=new Intent(activity, AdActivity.class);
                            intent.putExtra("LINK", link);
                            intent.putExtra("NAME", name);
                            activity.startActivity(intent);
                        }else{
                            // 电影 调code
                            Intent intent=new Intent(activity, TelevisionDetailsActivity.class);
                            intent.putExtra("CODE", code);
                            intent.putExtra("NAME", name);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that createBannerView added to the container.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
    
}
