/*
 * Loads images from URLs into ImageViews through Universal Image Loader, which UsxApplication
 * initialises. Plain images are cached in memory and on disk; head images show the default user
 * picture while loading, for an empty URL and on failure.
 */
package com.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selratia.yjs.R;

public class ImageViewUtils {

    private static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.my_img_user)
            .showImageForEmptyUri(R.mipmap.my_img_user)
            .showImageOnFail(R.mipmap.my_img_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void loadImage(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
    }

    /**
     * Decodes the image for the given size in pixels; a size that is not known yet (0) loads it as
     * loadImage does.
     */
    public static void loadSizedImage(Context context, ImageView imageView, String url, int width, int height) {
        if (width <= 0 || height <= 0) {
            loadImage(context, imageView, url);
            return;
        }
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), imageOptions,
                new ImageSize(width, height), null, null);
    }

    public static void loadHeadImage(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, headOptions);
    }

    /**
     * The head image of the profile screen, its only caller, which passes true; the flag picks no
     * other behaviour.
     */
    public static void showHeadImage(Context context, ImageView imageView, String url, boolean cache) {
        loadHeadImage(context, imageView, url);
    }
}
