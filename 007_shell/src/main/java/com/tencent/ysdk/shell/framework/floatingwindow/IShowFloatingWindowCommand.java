package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * A floating window waiting to be shown; FloatingWindowManager runs it on the UI thread.
 */
public interface IShowFloatingWindowCommand {
    void execute();
}
