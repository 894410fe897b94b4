package com.tencent.ysdk.module.stat;

/**
 * A report held back until YSDK is initialised; execute runs it.
 */
public class DelayReport {
    private final Runnable task;

    public DelayReport(Runnable task) {
        this.task = task;
    }

    public void execute() {
        if (task != null) {
            task.run();
        }
    }
}
