/*
 * Checks TaskManager's shared timer by adding latch-counting tasks: a task with interval 0 runs on
 * the first tick and one with interval 5 does not, names must be unique, and tasks can be looked
 * up and removed by name. The timer is stopped at the start and the end, so each run begins from a
 * fresh tick.
 */
package com.tencent.ysdk.shell.framework.timertask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * run() releases a one-count latch, so a test can wait for the first run or check that none
     * happened; getNextEarlyRunTime returns 0 for every instance.
     */
    private static class CountingTask extends BaseTask {
        final CountDownLatch ran = new CountDownLatch(1);
        private final int interval;

        CountingTask(String name, int interval) {
            super(name);
            this.interval = interval;
        }

        @Override
        public int getMyInterval() {
            return interval;
        }

        @Override
        protected int getNextEarlyRunTime() {
            return 0;
        }

        @Override
        public void run() {
            ran.countDown();
        }
    }

    @Test
    public void addedTaskRunsOnTheTickItsIntervalNamesAndNamesAreUnique() throws Exception {
        TaskManager manager = TaskManager.getInstance();
        // Earlier tests in this JVM may have started the one-minute timer; a restart ticks at once.
        manager.stopTimer();
        CountingTask now = new CountingTask("test_now", 0);
        CountingTask later = new CountingTask("test_later", 5);

        assertEquals(0, manager.addTask(now));
        assertEquals(0, manager.addTask(later));
        // The timer's first tick comes at once: interval 0 is reached, interval 5 is not.
        assertTrue(now.ran.await(5, TimeUnit.SECONDS));
        // A count still at 1 means the interval-5 task has not run.
        assertEquals(1, later.ran.getCount());

        // Adding a second task under an existing name returns -1 and leaves the first task stored.
        assertEquals(-1, manager.addTask(new CountingTask("test_now", 0)));
        assertSame(now, manager.getTaskByName("test_now"));
        assertTrue(manager.removeTask("test_now"));
        assertTrue(manager.removeTask("test_later"));
        assertNull(manager.getTaskByName("test_now"));
        manager.stopTimer();
    }
}
