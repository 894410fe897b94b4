/*
 * Downloads the cached avatar url on whatever thread runs it, stores the decoded bitmap in the
 * AvatarCache and shows it on the ImageView through the view's own thread.
 */
package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.net.URL;

class AvatarLoader implements Runnable {
    final ImageView imageView;
    final AvatarCache cache;

    AvatarLoader(AvatarCache cache, ImageView imageView) {
        this.cache = cache;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            // The url is read when run starts, not when the loader is built.
            Bitmap bmp = BitmapFactory.decodeStream(new URL(cache.avatarUrl).openStream());
            if (bmp != null) {
                cache.avatarBitmap = bmp;
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(cache.avatarBitmap);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as a network error or a bad url, is only printed, and the view and
            // cache stay as they were.
            e.printStackTrace();
        }
    }
}
