package com.tencent.ysdk.libware.thread;

import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

/**
 * The SDK's threads under the name the core and the icon import; they are YSDKThreadManager's,
 * and use the same pool and loopers.
 */
public class TaskExecutor extends YSDKThreadManager {
    private static volatile TaskExecutor instance = null;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    private TaskExecutor() {
    }
}
