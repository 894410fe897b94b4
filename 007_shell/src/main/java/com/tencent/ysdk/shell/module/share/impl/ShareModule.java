/*
 * Each share call first builds a ShareRet holding its type, ext info and the capture flag. It then
 * writes the picture to a file for the QQ SDK, inserts it into the media store for WeChat, or
 * sends the URL as text. notifyResult is the single exit: it stores the code and message in the
 * ret and picks onSuccess, onCancel or onError. QQ answers arrive later through one shared
 * QQShareCallBack, and init must run first to build it. WeChat results are reported when the send
 * intent starts, and again for any callback intent given to checkWXCallBack.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.share.ShareInterface;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Module "share". QQ friend and QZone shares go through the QQ SDK; WeChat shares hand the
 * picture or link to the WeChat app with a send intent. Results go to the registered
 * ShareCallBack.
 */
public class ShareModule extends Module implements ShareInterface {
    /**
     * The WeChat send intents are limited to this package.
     */
    private static final String TAG = "YSDK_SHARE";
    private static final String WX_PACKAGE = "com.tencent.mm";
    /**
     * Extras read by checkWXCallBack. A transaction equal to WX_TRANSACTION_LOGIN marks a login
     * answer, which is not handled here.
     */
    private static final String WX_CALLBACK = "wx_callback";
    private static final String WX_TRANSACTION = "wx_transaction";
    private static final String WX_TRANSACTION_LOGIN = "YSDKAuthLogin";
    private static final String WX_ERR_CODE = "wx_errCode";
    private static final String WX_ERR_STR = "wx_errStr";

    private ShareCallBack mShareCallBack;
    private IScreenImageCapturer mScreenImageCapturer;
    /**
     * One instance serves every QQ share, and its ret is set right before each call to the share
     * manager, so each QQ share replaces the ret and url of the one before.
     */
    private QQShareCallBack mQQShareCallBack;
    private ShareManagerQQ mShareManagerQQ;
    /**
     * Set while the next share is a screen capture.
     */
    private boolean mIsFromCap;

    public ShareModule() {
        name = "share";
    }

    @Override
    public void init() {
        super.init();
        mQQShareCallBack = new QQShareCallBack();
        Tencent tencent = Tencent.createInstance(YSDKSystem.getInstance().getQQAppId(),
                YSDKSystem.getInstance().getApplicationContext());
        mShareManagerQQ = new ShareManagerQQ(tencent, mQQShareCallBack);
    }

    /**
     * Shares to the friends of the platform the player logged in with.
     */
    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        // Platform 2 goes to WeChat; every other value goes to QQ.
        if (2 == loginRet.platform) {
            shareToWXFriend(bitmap, title, description, extInfo);
        } else {
            shareToQQFriend(bitmap, title, description, extInfo);
        }
    }

    @Override
    public void shareToQQFriend(Bitmap bmp, String title, String description, String extInfo) {
        // The QQ path takes a file, so the bitmap is written to the cache first. A null bitmap or
        // a write error ends here with -1.
        String path = saveImage(bmp);
        if (path == null) {
            notifyResult(newRet(ShareRet.ShareType.QQFriend, extInfo), -1, "save picture failed");
            return;
        }
        // Set just before the call so the callback answers this share.
        mQQShareCallBack.ret = newRet(ShareRet.ShareType.QQFriend, extInfo);
        mShareManagerQQ.shareToFriend(path, title, description);
    }

    @Override
    public void shareURLToQQFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
        // The URL is kept for the end report the callback sends for URL share types.
        mQQShareCallBack.ret = newRet(ShareRet.ShareType.QQFriendURL, extInfo);
        mQQShareCallBack.url = pageURL;
        ShareModuleStat.reportH5URLshareStart(0, pageURL, ShareRet.ShareType.QQFriendURL, "", "");
        mShareManagerQQ.shareURLToFriend(thumbURL, pageURL, title, description);
    }

    @Override
    public void shareToQZone(Bitmap bmp, String title, String description, String extInfo) {
        String path = saveImage(bmp);
        if (path == null) {
            notifyResult(newRet(ShareRet.ShareType.QZone, extInfo), -1, "save picture failed");
            return;
        }
        mQQShareCallBack.ret = newRet(ShareRet.ShareType.QZone, extInfo);
        mShareManagerQQ.shareToQZone(path, title, description);
    }

    @Override
    public void shareURLToQZone(String thumbURL, String pageURL, String title, String description, String extInfo) {
        mQQShareCallBack.ret = newRet(ShareRet.ShareType.QZoneURL, extInfo);
        mQQShareCallBack.url = pageURL;
        ShareModuleStat.reportH5URLshareStart(0, pageURL, ShareRet.ShareType.QZoneURL, "", "");
        mShareManagerQQ.shareURLToQZone(thumbURL, pageURL, title, description);
    }

    @Override
    public void shareToWXFriend(Bitmap bmp, String title, String description, String extInfo) {
        shareImageToWX(bmp, title, description, newRet(ShareRet.ShareType.WXFriend, extInfo));
    }

    @Override
    public void shareURLToWXFriend(String thumbURL, String pageURL, String title, String description, String extInfo) {
        shareURLToWX(pageURL, title, description, newRet(ShareRet.ShareType.WXFriendURL, extInfo));
    }

    @Override
    public void shareToWXTimeline(Bitmap bmp, String title, String description, String extInfo) {
        shareImageToWX(bmp, title, description, newRet(ShareRet.ShareType.WXTimeLine, extInfo));
    }

    @Override
    public void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String description, String extInfo) {
        shareURLToWX(pageURL, title, description, newRet(ShareRet.ShareType.WXTimeLineURL, extInfo));
    }

    /**
     * Opens the BBS page named by extInfo; the page reads the picture, title and description
     * from the share manager it is given.
     */
    @Override
    public void shareToBBS(Bitmap bmp, String title, String description, String extInfo) {
        String path = saveImage(bmp);
        // BBS needs both a picture and a page named by extInfo; if either is missing, -1 is
        // reported before any page opens.
        if (path == null || TextUtils.isEmpty(extInfo)) {
            notifyResult(newRet(ShareRet.ShareType.BBS, extInfo), -1, "no picture or page");
            return;
        }
        new ShareManagerBBS(new BBSShareCallBack()).shareToBBS(new File(path), title, description, extInfo);
    }

    /**
     * Takes the current screen (from the game's capturer when set) and shares it.
     */
    @Override
    public void captureScreen() {
        IconModuleStat.reportIconBasicEvent(IconModuleStat.EVENT_CAPTURE_SCREEN_CLICK, 0, "captureScreen", null);
        Bitmap bitmap = null;
        if (mScreenImageCapturer != null) {
            bitmap = mScreenImageCapturer.captureImage();
        } else {
            Activity activity = YSDKSystem.getInstance().getActivity();
            if (activity != null) {
                View decorView = activity.getWindow().getDecorView();
                // A decor view that has not been laid out has zero size and is not drawn, so the
                // capture fails in that case.
                if (decorView.getWidth() > 0 && decorView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
                    decorView.draw(new Canvas(bitmap));
                }
            }
        }
        if (bitmap == null) {
            // A failed capture is reported as a QQ friend share with isFromCap set.
            ShareRet ret = newRet(ShareRet.ShareType.QQFriend, "");
            ret.isFromCap = true;
            notifyResult(ret, -1, "capture failed");
            return;
        }
        // newRet reads mIsFromCap while share runs, so only rets built during this call are
        // marked, and the field is cleared right after. A later QQ answer reuses the ret built
        // here, so it keeps the flag.
        mIsFromCap = true;
        // The app name is used as the title.
        share(bitmap, PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()), "", "");
        mIsFromCap = false;
    }

    /**
     * A WeChat callback that is not a login answer is the result of a share.
     */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        if (intent == null || !intent.hasExtra(WX_CALLBACK)
                || WX_TRANSACTION_LOGIN.equals(intent.getStringExtra(WX_TRANSACTION))) {
            return false;
        }
        // The callback carries no share type, so it is reported as a WeChat friend share; a
        // missing error code counts as -1.
        ShareRet ret = newRet(ShareRet.ShareType.WXFriend, "");
        notifyResult(ret, intent.getIntExtra(WX_ERR_CODE, -1), intent.getStringExtra(WX_ERR_STR));
        return true;
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer screenImageCapturer) {
        mScreenImageCapturer = screenImageCapturer;
    }

    @Override
    public void regShareCallBack(ShareCallBack callback) {
        mShareCallBack = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    private ShareRet newRet(ShareRet.ShareType type, String extInfo) {
        ShareRet ret = new ShareRet();
        ret.shareType = type;
        // The capture flag is copied at creation, so the ret keeps it even after captureScreen
        // clears the field.
        ret.isFromCap = mIsFromCap;
        ret.extInfo = extInfo;
        return ret;
    }

    private void shareImageToWX(Bitmap bmp, String title, String description, ShareRet ret) {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        String uri = null;
        try {
            // WeChat receives a content URI. insertImage returns null or throws when the picture
            // cannot be stored, and both cases end as -1.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, title, description);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        if (uri == null) {
            notifyResult(ret, -1, "save picture failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        startWX(intent, ret);
    }

    private void shareURLToWX(String pageURL, String title, String description, ShareRet ret) {
        ShareModuleStat.reportH5URLshareStart(0, pageURL, ret.shareType, "", "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The subject carries the title, and the text puts the title, description and link on
        // three lines.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + pageURL);
        startWX(intent, ret);
        // startWX set retCode through notifyResult, so the end report carries the launch outcome,
        // 0 or -1.
        ShareModuleStat.reportH5URLshareEnd(ret.retCode == 0 ? 0 : 1, pageURL, ret.shareType,
                String.valueOf(ret.retCode), ret.retMsg);
    }

    private void startWX(Intent intent, ShareRet ret) {
        intent.setPackage(WX_PACKAGE);
        // NEW_TASK is needed because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            YSDKSystem.getInstance().getApplicationContext().startActivity(intent);
            // Success here means WeChat was opened, not that the player finished the share.
            notifyResult(ret, 0, "");
        } catch (Exception e) {
            // Any launch failure, such as no activity for the package, is reported with this
            // message.
            notifyResult(ret, -1, "WeChat is not installed");
        }
    }

    /**
     * Writes the picture to the app's cache, for the QQ SDK which takes a file path.
     */
    private String saveImage(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        try {
            File file = new File(YSDKSystem.getInstance().getApplicationContext().getCacheDir(),
                    "ysdk_share_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG ignores the quality value, so the 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * retCode 0 is success, -2 a cancel, anything else an error.
     */
    private void notifyResult(ShareRet ret, int retCode, String retMsg) {
        ret.retCode = retCode;
        ret.retMsg = retMsg;
        Logger.d(TAG, "share " + ret.shareType + " ret " + retCode + " " + retMsg);
        // Without a registered callback the result is only logged.
        if (mShareCallBack == null) {
            return;
        }
        if (retCode == 0) {
            mShareCallBack.onSuccess(ret);
        } else if (retCode == -2) {
            mShareCallBack.onCancel(ret);
        } else {
            mShareCallBack.onError(ret);
        }
    }

    /**
     * Answer of a QQ friend or QZone share; holds the share it answers.
     */
    public class QQShareCallBack implements IUiListener {
        ShareRet ret;
        String url;

        @Override
        public void onComplete(Object response) {
            finish(0, String.valueOf(response));
        }

        @Override
        public void onError(UiError error) {
            // An error code of 0 would read as success, so it is turned into -1.
            finish(error.errorCode == 0 ? -1 : error.errorCode, error.errorMessage);
        }

        @Override
        public void onCancel() {
            finish(-2, "cancel");
        }

        private void finish(int retCode, String retMsg) {
            ShareRet current = ret;
            // There is nothing to answer if no QQ share has set ret.
            if (current == null) {
                return;
            }
            notifyResult(current, retCode, retMsg);
            // URL shares also send the end report, using the URL stored when they started.
            if (ShareModuleStat.isURLShareType(current)) {
                ShareModuleStat.reportH5URLshareEnd(retCode == 0 ? 0 : 1, url, current.shareType,
                        String.valueOf(retCode), retMsg);
            }
        }
    }

    /**
     * Handed to the BBS page with the picture to share.
     */
    public class BBSShareCallBack {
    }
}
