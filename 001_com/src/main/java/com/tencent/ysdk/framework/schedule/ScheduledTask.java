package com.tencent.ysdk.framework.schedule;

import com.tencent.ysdk.shell.framework.timertask.BaseTask;

/**
 * A task for TaskScheduler, which is the shell's TaskManager (one-minute tick): getStatCode is the
 * interval in ticks, getRequestType the next early run time, and reportDuration the work of each
 * run.
 */
public abstract class ScheduledTask extends BaseTask {

  public ScheduledTask(String name) {
    super(name);
  }

  public abstract int getStatCode();

  protected abstract int getRequestType();

  public abstract void reportDuration();

  @Override
  public int getMyInterval() {
    return getStatCode();
  }

  @Override
  protected int getNextEarlyRunTime() {
    return getRequestType();
  }

  @Override
  public void run() {
    reportDuration();
  }
}
