package com.tencent.ysdk.shell.framework.timertask;

/**
 * A task that TaskManager runs on its one-minute tick: it runs on the tick at which it has been
 * notified getMyInterval() times since it was added or last ran.
 */
public abstract class BaseTask {

	private final String mTaskName;
	private int mNotifiedTimes = 0;

	public BaseTask(String taskName) {
		mTaskName = taskName;
	}

	public String getTaskName() {
		return mTaskName;
	}

	public int getNotifiedTimes() {
		return mNotifiedTimes;
	}

	public void resetNotifiedTimes() {
		mNotifiedTimes = 0;
	}

	public void increaseNotifiedTimes() {
		mNotifiedTimes++;
	}

	public abstract int getMyInterval();

	protected abstract int getNextEarlyRunTime();

	public abstract void run();
}
