package com.tencent.ysdk.module.share;

import android.content.Intent;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * The game's share calls that YSDKApi hands on.
 */
public interface IShareApi {
    void setScreenCapturer(IScreenImageCapturer screenImageCapturer);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
