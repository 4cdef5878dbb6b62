/*
 * Loads images into ImageViews with Glide, each static method starting from the application
 * context from BaseApplication, so loads follow the application's lifecycle and not any single
 * activity's. The methods differ in source (URL, local file or resource id), in disk caching, in
 * cropping, in transformations (circle, rounded corners, blur) and in placeholder and error
 * images.
 */
package com.sellerel.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.sellerel.Views.BlurTransformation;
import com.sellerel.Views.CircleImageView;
import com.sellerel.Views.CircleTransform;
import com.sellerel.Views.GlideRoundTransform;
import com.sellerel.base.BaseApplication;
import com.sellerel.eshop.R;

import java.io.File;

/**
 * @Description 获取图片工具类
 */

public class ImageUtils {


    /**
     * The OSS query string asks the server for a scaled image that fits within 300 by 300 pixels
     * before download. It is appended blindly, so a URL that already has a query string
     * gets a second "?".
     */
    public static void setImageUrl(String url,ImageView imageView, int defaultImg) {
        Glide.with(BaseApplication.getContext())
                .load(url+Constants.IMG_300)
                .animate(R.anim.item_alpha_in)
                .centerCrop()
                .placeholder(defaultImg)
                .into(imageView);
    }

    /**
     * No shape transform is applied; any round look comes from the CircleImageView the caller
     * supplies, and no disk-cache strategy is set, so Glide's default applies.
     */
    public static void setImageRound(String url,final CircleImageView imageView, int defaultImg) {
        Glide.with(BaseApplication.getContext())
                .load(url)
                .animate(R.anim.item_alpha_in)
                .centerCrop()
                .placeholder(defaultImg)
                .into(imageView);
    }


    /**
     * asGif makes Glide decode the source as an animated GIF, and ALL caching keeps both the
     * source and the decoded result on disk.
     */
    public static void setLoadGif(String url,final ImageView imageView){
        Glide.with(BaseApplication.getContext())
                .load(url).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Loads a local file with both original and resized data cached on disk, cropped to fill the
     * view.
     */
    public static void setImageFile(File file,final ImageView imageView, int defaultImg) {
        Glide.with(BaseApplication.getContext())
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(defaultImg)
                .into(imageView);
    }




    // 加载 user 圆形图像
    public static void CreateImageCircle(String url, ImageView headImage) {
        // The same image serves as placeholder and error, so a failed load looks like one still in
        // progress.
        Glide.with(BaseApplication.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .transform(new CircleTransform(BaseApplication.getContext()))
                .placeholder(R.mipmap.img_pic)
                .error(R.mipmap.img_pic)
                .into(headImage);
    }


    // 加载 圆角图像
    public static void CreateImageRound(String url, ImageView imageView) {
        // CenterCrop runs before GlideRoundTransform, so the rounding with value 5 is cut on the
        // cropped image's edges.
        Glide.with(BaseApplication.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(
                        new CenterCrop(BaseApplication.getContext()),
                        new GlideRoundTransform(BaseApplication.getContext(), 5))
                .placeholder(R.mipmap.img)
                .error(R.mipmap.img)
                .into(imageView);

    }


    //       模糊加载图片
    public  static  void LoadBlurBitmap(String path, ImageView background) {
        // No placeholder or error image is given, so the blurred result is the only image this
        // call sets.
        Glide.with(BaseApplication.getContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new BlurTransformation(BaseApplication.getContext()))
                .into(background);
    }



    /**
     * 加载本地图片
     * @param img
     */
    public static void LoadResourceImg(int img,ImageView bigImageView) {
        // Wrapping the id with Integer.valueOf makes Glide treat it as a drawable resource id to
        // load.
        Glide.with(BaseApplication.getContext()).load(Integer.valueOf(img))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(bigImageView);
    }

}
