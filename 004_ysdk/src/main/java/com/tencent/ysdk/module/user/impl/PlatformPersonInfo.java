/*
 * Extends PersonInfo with a base avatar URL. setAvatarUrl takes one avatar URL, strips a known
 * size suffix for the given platform, and fills the inherited small, middle and large picture
 * fields from that base. toString appends the base URL to the parent's text.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.user.PersonInfo;

/**
 * 个人信息
 *
 */
public class PlatformPersonInfo extends PersonInfo {

    /**
     * 头像url
     */
    public String pictureUrl = "";

    /**
     * 设置头像，去掉尺寸后缀后生成各尺寸的头像地址
     */
    public void setAvatarUrl(ePlatform platformId, String url) {
        // The url must be non-null because endsWith is called on it directly.
        String tmpUrl = url;
        // Example for WX: ".../abc/96" is cut at the last slash to ".../abc", giving ".../abc/46",
        // ".../abc/96" and ".../abc/132". A URL without a listed suffix is used whole as the base.
        if (ePlatform.WX == platformId) {
            if (tmpUrl.endsWith("/0")
                    || tmpUrl.endsWith("/46")
                    || tmpUrl.endsWith("/96")
                    || tmpUrl.endsWith("/132")
                    || tmpUrl.endsWith("/64")) {
                tmpUrl = tmpUrl.substring(0, tmpUrl.lastIndexOf("/"));
            }

            pictureUrl = tmpUrl;
            pictureSmall = tmpUrl + "/46";
            pictureMiddle = tmpUrl + "/96";
            pictureLarge = tmpUrl + "/132";

        } else if (ePlatform.QQ == platformId) {
            // QQ uses its own suffix set. ".../x/100" becomes base ".../x" with sizes /30, /50 and
            // /100.
            if (tmpUrl.endsWith("/30")
                    || tmpUrl.endsWith("/50")
                    || tmpUrl.endsWith("/100")) {
                tmpUrl = tmpUrl.substring(0, tmpUrl.lastIndexOf("/"));
            }

            pictureUrl = tmpUrl;
            pictureSmall = tmpUrl + "/30";
            pictureMiddle = tmpUrl + "/50";
            pictureLarge = tmpUrl + "/100";
        } else {
            // For any other platform only a log is written, and pictureUrl and the three size
            // fields keep their previous values.
            Logger.debug("YSDK_USER_PERSON",
                    "bad platform:" + platformId.platformStr());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("pictureURL: " + pictureUrl + "\n");
        return super.toString() + sb.toString();
    }
}
