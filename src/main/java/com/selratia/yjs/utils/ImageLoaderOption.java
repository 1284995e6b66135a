package com.selratia.yjs.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selratia.yjs.R;

/**
 * Universal Image Loader 显示配置
 */
public class ImageLoaderOption {

    /** 影视图片 */
    public static DisplayImageOptions movieImageOptions = picture();

    /** 详情顶部大图 */
    public static DisplayImageOptions topImageOptions = picture();

    /** 列表项图片 */
    public static DisplayImageOptions listItemOptions = picture();

    /** 用户头像 */
    public static DisplayImageOptions userImageOptions = avatar();

    /** 评论用户头像 */
    public static DisplayImageOptions movieUserImageOptions = avatar();

    /** 轮播图 */
    public static DisplayImageOptions bannerOptions = picture();

    private static DisplayImageOptions picture() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static DisplayImageOptions avatar() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.my_img_user)
                .showImageOnFail(R.mipmap.my_img_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
