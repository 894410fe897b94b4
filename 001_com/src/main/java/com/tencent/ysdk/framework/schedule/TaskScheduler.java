/*
 * A lazy singleton that adds, looks up and removes ScheduledTasks by name on the shell's
 * TaskManager; it holds no state of its own.
 */
package com.tencent.ysdk.framework.schedule;

import com.tencent.ysdk.shell.framework.timertask.TaskManager;

/**
 * Keeps ScheduledTasks by name on the shell's TaskManager.
 */
public class TaskScheduler {
  private static volatile TaskScheduler instance;

  public static TaskScheduler getInstance() {
    if (instance == null) {
      synchronized (TaskScheduler.class) {
        if (instance == null) {
          instance = new TaskScheduler();
        }
      }
    }
    return instance;
  }

  private TaskScheduler() {
  }

  public void add(ScheduledTask task) {
    TaskManager.getInstance().addTask(task);
  }

  /**
   * The task comes back typed as Object, so callers must cast it.
   */
  public Object get(String name) {
    return TaskManager.getInstance().getTaskByName(name);
  }

  public void remove(String name) {
    TaskManager.getInstance().removeTask(name);
  }
}
