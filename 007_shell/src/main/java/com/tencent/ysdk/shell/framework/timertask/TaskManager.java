/*
 * Runs named periodic tasks from one shared Timer. One TaskDispatcher fires every mPeriod
 * milliseconds, one minute by default, and on each tick counts each registered task and runs those
 * whose count has reached their interval. Adding a task starts the timer if it is not running.
 * Tasks are kept in a map keyed by name, and puts and removes lock that map, so they wait for a
 * running tick.
 */
package com.tencent.ysdk.shell.framework.timertask;

import com.tencent.ysdk.libware.file.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {

	private static final String LOG_TAG = "YSDK_TASK";

	private static final int PERIOD = 1 * 60 * 1000;
	protected Timer timer = null;
	protected boolean started = false;
	protected long mPeriod = PERIOD;

	protected ConcurrentHashMap<String, BaseTask> mTaskList = new ConcurrentHashMap<String, BaseTask>();

	private static volatile TaskManager instance = null;

	public static TaskManager getInstance() {
		if (instance == null) {
			synchronized (TaskManager.class) {
				if (instance == null) {
					instance = new TaskManager();
				}
			}
		}
		return instance;
	}

	private TaskManager() {
	}

	public void startTimer() {
		if (started) {
			return;
		}
		timer = new Timer();
		// The first tick runs at once, then every mPeriod ms; this one TimerTask serves all
		// registered tasks.
		timer.schedule(new TaskDispatcher(), 0, mPeriod);
		started = true;
	}

	public void stopTimer() {
		if (timer == null || !started) {
			return;
		}
		timer.cancel();
		timer = null;
		// Clearing the flag lets a later startTimer or addTask create a new Timer, because a
		// cancelled Timer cannot be scheduled again.
		started = false;
	}

	private class TaskDispatcher extends TimerTask {

		public void run() {
			synchronized (mTaskList) {
				Set<java.util.Map.Entry<String, BaseTask>> taskset = mTaskList
						.entrySet();
				Iterator<Entry<String, BaseTask>> iter = taskset.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BaseTask> entry = iter.next();
					BaseTask task = entry.getValue();
					// The count is compared before it is increased: a task runs when its count
					// equals its interval, is reset, and is still increased on that same tick.
					if (task.getNotifiedTimes() == task.getMyInterval()) {
						task.run();
						task.resetNotifiedTimes();
					}
					task.increaseNotifiedTimes();
				}

			}
		}
	}

	public int addTask(BaseTask iTask) {
		Logger.d(LOG_TAG, "add task:" + iTask.getTaskName());
		int ret = -1;

		// An existing name is not replaced: the call returns -1 and the registered task keeps its
		// count, while 0 means the task was added.
		if (mTaskList.containsKey(iTask.getTaskName()))
			ret = -1;
		else {
			synchronized (mTaskList) {
				mTaskList.put(iTask.getTaskName(), iTask);
				iTask.resetNotifiedTimes();
				ret = 0;
			}
		}

		if (!started)
			startTimer();
		return ret;
	}

	public BaseTask getTaskByName(String taskname) {

		if (mTaskList.containsKey(taskname))
			return mTaskList.get(taskname);
		else
			return null;
	}

	public Boolean removeTask(String taskname) {
		Logger.d(LOG_TAG, "remove task:" + taskname);
		Boolean ret = false;
		if (null != taskname)
			if (mTaskList.containsKey(taskname)) {
				synchronized (mTaskList) {
					mTaskList.remove(taskname);
					ret = true;
				}
			}

		return ret;
	}
}
