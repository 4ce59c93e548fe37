/*
 * Wraps Glide to load an image into an ImageView from either a URL string or a Drawable. Two of
 * the overloads apply one resource id as both the placeholder and the error image. A single shared
 * instance is created lazily by getInstance under a class-level lock.
 */
package com.solrinix.mypictest.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 *  Glide 加载图片封装
 */

public class GlideLoader {

    static GlideLoader instance;

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from creating separate instances.
     */
    public static GlideLoader getInstance() {
        if (instance == null) {
            synchronized (GlideLoader.class) {
                if (instance == null)
                    instance = new GlideLoader();
            }
        }
        return instance;
    }

    //设置options来加载图片
    public void loadImage(ImageView iv, String url, int defaultImage) {
        //通过RequestOptions扩展功能
        RequestOptions options = new RequestOptions().
                //设置了图片加载状态
                        placeholder(defaultImage).error(defaultImage);
        // The request is bound to the ImageView's context, so Glide ties its lifecycle to that
        // context.
        Glide.with(iv.getContext())
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * With no options applied, the view shows no placeholder while loading and no fallback image
     * on failure.
     */
    public void loadImage(ImageView iv, String url) {
        Glide.with(iv.getContext())
                .load(url)
                .into(iv);
    }

    /**
     * This loads a Drawable directly, with defaultImage as both the placeholder and the error image.
     */
    public void loadImage(ImageView iv,Drawable drawable,int defaultImage){
        //通过RequestOptions扩展功能
        RequestOptions options = new RequestOptions().
                //设置了图片加载状态
                        placeholder(defaultImage).error(defaultImage);
        Glide.with(iv.getContext())
                .load(drawable)
                .apply(options)
                .into(iv);
    }
}
