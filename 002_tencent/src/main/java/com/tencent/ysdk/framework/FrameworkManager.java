package com.tencent.ysdk.framework;

/**
 * The core under its FrameworkManager name: SdkCore, which hands on to YSDKSystem.
 */
public class FrameworkManager extends SdkCore {
}
