/*
 * Tracks play time in whole seconds, under the name AntiAddictModule looks up in TaskScheduler.
 * reportDuration sends the seconds elapsed since the last report as a type-12 request, with the
 * visitor flag captured at construction, then restarts the count. When the module stops the timer,
 * it calls getElapsedSeconds itself.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.schedule.ScheduledTask;
import com.tencent.ysdk.module.AntiAddiction.impl.request.params.AntiAddictRequest;
import com.tencent.ysdk.module.AntiAddiction.impl.request.task.AntiAddictTask;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.UserApi;

public class GameDurationTimer extends ScheduledTask {
  /**
   * Epoch seconds at construction or at the last report.
   */
  private long startTime = System.currentTimeMillis() / 1000;
  private AntiAddictModule.LimitQueryCallback callback;
  private boolean visitorState;

  public GameDurationTimer(AntiAddictModule.LimitQueryCallback callback, boolean visitorState) {
    super("YSDKGameDuration");
    this.callback = callback;
    this.visitorState = visitorState;
  }

  @Override
  public int getStatCode() {
    return 5;
  }

  @Override
  protected int getRequestType() {
    return 0;
  }

  @Override
  public void reportDuration() {
    int time = getElapsedSeconds();
    // Reset right after reading, so consecutive reports cover separate intervals.
    startTime = System.currentTimeMillis() / 1000;
    UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
    AntiAddictRequest request = new AntiAddictRequest();
    request.requestType = 12;
    request.platform = ePlatform.getEnum(loginRet.platform);
    request.openId = loginRet.open_id;
    request.duration = time;
    request.visitorState = visitorState ? 1 : 0;
    AntiAddictTask task = new AntiAddictTask(request, callback);
    RequestManager.getInstance().execute(task);
  }

  // Seconds since the last report, capped at 300
  public int getElapsedSeconds() {
    int duration = (int) (System.currentTimeMillis() / 1000 - startTime);
    // Example: 420 seconds since the last report returns 300, and the extra 120 seconds are never
    // counted.
    if (duration >= 300) {
      return 300;
    }
    return duration;
  }
}
