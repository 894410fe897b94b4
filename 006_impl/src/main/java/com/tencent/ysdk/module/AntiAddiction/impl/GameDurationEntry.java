/*
 * Times one span of play for the anti-addiction module and reports it in steps. AntiAddictModule
 * stores it in the SessionStore under YSDKGameDuration when timing starts and removes it when
 * timing ends, reading getElapsedSeconds for the final report. In between, each reportDuration
 * call sends the seconds since the previous report and restarts the clock, and the server reply
 * goes to the TimeLimitListener given at construction.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.event.EventDispatcher;
import com.tencent.ysdk.framework.session.SessionEntry;
import com.tencent.ysdk.module.AntiAddiction.impl.net.model.StatRequestParams;
import com.tencent.ysdk.module.AntiAddiction.impl.net.request.StatRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class GameDurationEntry extends SessionEntry {
    private AntiAddictModule.TimeLimitListener timeLimitListener;
    private long startTimeSeconds;
    private boolean visitor;

    public GameDurationEntry(AntiAddictModule.TimeLimitListener timeLimitListener, boolean visitor) {
        super("YSDKGameDuration");
        // Whole seconds, so a span shorter than a second may report 0.
        this.startTimeSeconds = System.currentTimeMillis() / 1000L;
        this.timeLimitListener = timeLimitListener;
        this.visitor = visitor;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void reportDuration() {
        int duration = this.getElapsedSeconds();
        // Reset right after reading, so consecutive reports do not overlap; time beyond the
        // 300-second cap is dropped, not carried over.
        this.startTimeSeconds = System.currentTimeMillis() / 1000L;
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        StatRequestParams statRequestParams = new StatRequestParams();
        statRequestParams.reportType = 12;
        statRequestParams.platform = ePlatform.getEnum(record.platform);
        statRequestParams.openId = record.open_id;
        statRequestParams.duration = duration;
        statRequestParams.visitorFlag = this.visitor ? 1 : 0;
        StatRequest request = new StatRequest(statRequestParams, this.timeLimitListener);
        EventDispatcher.getInstance().dispatch(request);
    }

    @Override
    protected int getFlag() {
        return 0;
    }

    // Seconds since the last report, capped at 300.
    public int getElapsedSeconds() {
        int duration = (int)(System.currentTimeMillis() / 1000L - this.startTimeSeconds);
        // For example, 420 elapsed seconds returns 300, while 45 returns 45.
        if (duration >= 300) {
            duration = 300;
        }

        return duration;
    }
}
