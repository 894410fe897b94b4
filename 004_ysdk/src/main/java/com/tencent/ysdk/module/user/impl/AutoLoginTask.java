/*
 * Defines a task, registered under the fixed name that UserModule also uses to remove it, whose
 * run asks UserApi to auto-login. It returns 30 from getInterval and 5 from getMaxTimes for the
 * BaseTask scheduling to use.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.libware.task.BaseTask;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.module.user.UserApi;

public class AutoLoginTask extends BaseTask {
    public static final String TASK_NAME = "YSDKAutoLogin";

    public AutoLoginTask() {
        super(TASK_NAME);
    }

    @Override
    public int getInterval() {
        return 30;
    }

    @Override
    protected int getMaxTimes() {
        return 5;
    }

    @Override
    public void run() {
        // 此处执行自动登录
        Logger.debug("YSDK UserModule", "auto login！");
        UserApi.getInstance().autoLogin();
    }
}
