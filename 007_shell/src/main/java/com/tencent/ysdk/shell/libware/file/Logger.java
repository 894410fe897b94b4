package com.tencent.ysdk.shell.libware.file;

/**
 * The shell's logger: the same logger as com.tencent.ysdk.libware.log.Logger.
 */
public class Logger extends com.tencent.ysdk.libware.log.Logger {
}
