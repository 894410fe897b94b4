package com.tencent.ysdk.libware.file;

/**
 * The logger under its libware.file name: the same logger as com.tencent.ysdk.libware.log.Logger.
 */
public class Logger extends com.tencent.ysdk.libware.log.Logger {
}
