package com.tencent.ysdk.libware.task;

/**
 * A timer task under its libware.task name: the shell's timertask BaseTask, run by the shell's
 * TaskManager on its one-minute tick. getInterval is the interval in ticks; getMaxTimes is the
 * number of runs the task asks for, which that TaskManager does not read.
 */
public abstract class BaseTask extends com.tencent.ysdk.shell.framework.timertask.BaseTask {

    public BaseTask(String taskName) {
        super(taskName);
    }

    public abstract int getInterval();

    protected abstract int getMaxTimes();

    @Override
    public int getMyInterval() {
        return getInterval();
    }

    @Override
    protected int getNextEarlyRunTime() {
        return 0;
    }
}
