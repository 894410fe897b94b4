package com.tencent.ysdk.shell.framework.floatingwindow;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Base of the floating-window commands: a failure while showing is logged and does not stop the
 * commands queued after it.
 */
public abstract class AbstractFloatingWindowCommand implements IShowFloatingWindowCommand {
    private static final String TAG = "YSDK_FloatingWindow";

    protected final int mType;

    public AbstractFloatingWindowCommand(int type) {
        mType = type;
    }

    @Override
    public final void execute() {
        try {
            executeWithTryCatch();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    protected abstract void executeWithTryCatch();
}
