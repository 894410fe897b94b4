/*
 * Describes one icon entry parsed from JSON and fetches its picture lazily. loadImage shows a
 * cached bitmap at once, or downloads it on a new thread, caches it on the item and sets it on the
 * view through the view's UI queue.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONObject;

public class FloatingIconItem {
    private String jumpUrl = "";
    String picUrl = "";
    private String title = "";
    private String uniqId = "";
    private boolean isNew = false;

    Bitmap bitmap = null;

    public FloatingIconItem(JSONObject item) {
        // Without "uniq_id" nothing is parsed and every string stays empty. With it, keys are read
        // in order and a missing one stops the rest, so uniqId can stay empty when an earlier key
        // such as "title" is absent.
        if(item.has("uniq_id"))
        {
            try {
                this.jumpUrl = item.getString("jmp_url");
                this.picUrl = item.getString("pic_url");
                this.title = item.getString("title");
                this.uniqId = item.getString("uniq_id");
            } catch (Exception e) {
                Logger.error(e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
        else
            Logger.warn("mUniqId is not exist");
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUniqId() {
        return this.uniqId;
    }

    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    public boolean isNew()
    {
        return isNew;
    }

    /**
     * Each call made before a download finishes starts another thread, so two quick calls fetch
     * the picture twice. A failed fetch or an undecodable stream caches nothing, so the next call
     * tries again. An empty picUrl leaves the view's current image untouched.
     */
    public void loadImage(final ImageView view)
    {
        final FloatingIconItem item = this;

        if (null != bitmap)
        {
            view.setImageBitmap(bitmap);
            return;
        }

        if(!TextUtils.isEmpty(picUrl))
        {
            // Download the picture off the UI thread and show it once decoded
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    try{
                        Bitmap bm = BitmapFactory.decodeStream(new java.net.URL(picUrl) .openStream());
                        if (bm != null) {
                            item.bitmap = bm;

                            // The bitmap is decoded on the worker thread, but it can only be set
                            // on the view from the UI thread, hence post.
                            view.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    view.setImageBitmap(item.bitmap);
                                }
                            });
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("mUniqId = " + this.uniqId + "&");
        builder.append("mJumpUrl = " + this.jumpUrl + "&");
        builder.append("mPicUrl = " + this.picUrl + "&");
        builder.append("mTitle = " + this.title + "&");
        builder.append("isNew = " + this.isNew);
        return  builder.toString();
    }
}
