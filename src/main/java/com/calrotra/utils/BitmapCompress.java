/*
 * Prepares a picked image for upload in two steps. decodeUriBitmap reads an image from a content
 * Uri, downsampled by powers of two until its longer side is at most 1280 pixels, and returns null
 * on an IO error. compressImage re-encodes a Bitmap as JPEG at falling quality and writes it to a
 * file in the application cache directory, named by the current time in milliseconds.
 */
package com.calrotra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calrotra.app.HousekeeperApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompress {

    /**
     * 读取相册图片, 边长缩到1280以内
     */
    public static Bitmap decodeUriBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, so no pixel memory is
            // allocated.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Example: a 4000x3000 image gives 4000/1=4000, then 4000/2=2000, then 4000/4=1000, so
            // inSampleSize ends at 4 and the bitmap decodes at about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 压缩到100K以内, 存为jpg文件用于上传
     */
    public static File compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down by 10 from 100 and stops at 10 even if the output is still large.
        // Because the size is divided by 1024, any size under 101 × 1024 bytes ends the loop.
        // reset() drops the previous attempt.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = new File(HousekeeperApplication.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
