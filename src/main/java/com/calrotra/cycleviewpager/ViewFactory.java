/*
 * Builds one carousel page: a new ImageView that crops its image to fill the view, with the image
 * at url loaded into it asynchronously through the shared ImageLoader.
 */
package com.calrotra.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 生成轮播用的ImageView
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
