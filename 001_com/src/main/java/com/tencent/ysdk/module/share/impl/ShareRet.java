package com.tencent.ysdk.module.share.impl;

/**
 * Result of a share, as given to ShareCallBack. retCode 0 is success.
 */
public class ShareRet {

    public enum ShareType {
        QQFriend,
        QQFriendURL,
        QZone,
        QZoneURL,
        WXFriend,
        WXFriendURL,
        WXTimeLine,
        WXTimeLineURL,
        BBS
    }

    public ShareType shareType;
    /**
     * True when the shared picture is a screen capture.
     */
    public boolean isFromCap;
    public int retCode;
    public String extInfo;
    public String retMsg;
}
