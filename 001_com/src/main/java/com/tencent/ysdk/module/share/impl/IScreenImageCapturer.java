package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/**
 * Set by a game whose screen cannot be read from its views (for example one drawn with OpenGL):
 * it returns the picture of the current screen for a capture share.
 */
public interface IScreenImageCapturer {
    Bitmap captureImage();
}
