/*
 * Holds one process-wide avatar record (open id, key, image url and decoded bitmap) and puts it on
 * an ImageView. update stores the record, and getAvatarUrl hands out the url only for a matching
 * id. loadAvatar draws the cached bitmap, or starts an AvatarLoader thread that downloads the
 * image into avatarBitmap. loadAvatar does nothing until update has stored the open id of the
 * current login record.
 */
package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class AvatarCache {
    private String openId = "";
    private String openKey = "";
    /**
     * Package-private so AvatarLoader can read the url and write the decoded bitmap back here.
     */
    String avatarUrl = "";
    Bitmap avatarBitmap = null;
    private static volatile AvatarCache instance = null;

    public static AvatarCache getInstance() {
        if (instance == null) {
            synchronized (AvatarCache.class) {
                if (instance == null) {
                    instance = new AvatarCache();
                }
            }
        }
        return instance;
    }

    private AvatarCache() {
    }

    public void update(String id, String key, String url) {
        if (StringUtil.isEmpty(id) || openId != id) {
            openId = id;
            openKey = key;
            avatarUrl = url;
        }
    }

    public String getAvatarUrl(String open_id) {
        if (!StringUtil.isEmpty(open_id) && open_id.equals(openId)) {
            return avatarUrl;
        }
        return "";
    }

    /**
     * Drops only the static reference. The next getInstance builds an empty cache, while code
     * still holding the old object keeps its data.
     */
    public void release() {
        instance = null;
    }

    public void loadAvatar(final ImageView imageView) {
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        if (StringUtil.isEmpty(loginRet.open_id) || !loginRet.open_id.equals(openId)) {
            return;
        }
        if (null != this.avatarBitmap) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(avatarBitmap);
                }
            });
            return;
        }
        // Each call made before a bitmap is cached starts its own download thread.
        if (!TextUtils.isEmpty(avatarUrl)) {
            new Thread(new AvatarLoader(this, imageView)).start();
        }
    }
}
