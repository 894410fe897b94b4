/*
 * Reports play time for anti-addiction on a repeating timer. Each run measures the seconds since
 * the last report, capped at 300, and moves the start mark to now. It then fills a
 * JudgeTimingRequestParam from the current login record and sends it through YSDKServer as a
 * JudgeTimingRequest. The server's reply goes to the handler given at construction. mStartTime is
 * the only state shared between runs, and getDuration must read it before run resets it.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.request.JudgeTimingRequest;
import com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam.JudgeTimingRequestParam;
import com.tencent.ysdk.shell.module.user.UserApi;

public class GameDurationTask extends BaseTask {

    public static final String TASK_NAME = "YSDKGameDuration";

    // 上报防沉迷的时间间隔，单位秒
    private static final int INTERVAL = 5;
    // 防沉迷的最大上报时间
    private static final int MAX_ANTI_DURATION = 300;

    private AntiAddictModule.JudgeTimingResponseHandler mHandler;
    // 上次上报时间
    private long mStartTime;

    // 绿色用户防沉迷开关
    private boolean mIsVisitorSwitch;

    public GameDurationTask(AntiAddictModule.JudgeTimingResponseHandler handler, boolean isVisitorSwitch){
        super(TASK_NAME);
        // The first run's duration is counted from when the task was created, not from when it
        // first ran.
        mStartTime = System.currentTimeMillis() / 1000;
        mHandler = handler;
        mIsVisitorSwitch = isVisitorSwitch;
    }

    @Override
    public int getMyInterval() {
        return INTERVAL;
    }

    @Override
    public void run() {
        // The duration is read before mStartTime is reset on the next line. Swapping the two lines
        // would make every report 0. Example: created at t=1000 s, run at t=1005 s, reports 5 and
        // sets the mark to 1005.
        int duration = getDuration();
        mStartTime = System.currentTimeMillis() / 1000;
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();

        JudgeTimingRequestParam param = new JudgeTimingRequestParam();
        // 12 is the fact type for game duration, per the param class comment.
        param.factType = 12;
        param.platform = ePlatform.getEnum(ret.platform);
        param.openId = ret.open_id;
        param.duration = duration;
        // Always sends 1 or 0, so the param's -1 "unset" default never reaches the server from
        // here.
        param.visitorSwitch = mIsVisitorSwitch ? 1 : 0;
        JudgeTimingRequest request = new JudgeTimingRequest(param,mHandler);

        //发送请求
        YSDKServer.getInstance().doRequest(request);
    }

    @Override
    protected int getNextEarlyRunTime() {
        return 0;
    }

    /**
     * 获取两次运行时间的差
     * @return 时间差
     */
    public int getDuration() {
        long currentTime = System.currentTimeMillis() / 1000;
        int duration = (int) (currentTime - mStartTime);
        // Clamps long gaps. If 900 s pass since the last mark, for example while the app is
        // suspended, only 300 is reported.
        if (duration >= MAX_ANTI_DURATION) {
            duration = MAX_ANTI_DURATION;
        }
        return duration;
    }
}
