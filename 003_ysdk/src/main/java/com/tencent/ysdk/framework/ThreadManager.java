/*
 * Hands out loopers for named handler threads and runs one-off tasks on a shared low-priority
 * pool. getLooper maps a type number either to the main looper or to one of three HandlerThreads.
 * Each HandlerThread is started the first time it is asked for and then kept for reuse. execute
 * builds its executor on first use and submits each runnable to it.
 */
package com.tencent.ysdk.framework;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private HandlerThread bgThread = null;
    private HandlerThread requestThread = null;
    private HandlerThread tempThread = null;
    private ExecutorService executor = null;
    private static volatile ThreadManager instance = null;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    private ThreadManager() {

    }

    // 0: main, 1: background, 2: request, anything else: temp thread.
    protected Looper getLooper(int threadType) {
        if (threadType == 1) {
            if (null == bgThread) {
                bgThread = new HandlerThread("YSDK_BG");
                bgThread.start();
            }
            // HandlerThread.getLooper waits until the started thread has its looper ready, so
            // callers get a usable looper.
            return bgThread.getLooper();
        }
        if (threadType == 0) {
            return Looper.getMainLooper();
        }
        if (threadType == 2) {
            if (null == requestThread) {
                requestThread = new HandlerThread("YSDK_REQUEST");
                requestThread.start();
            }
            return requestThread.getLooper();
        }
        // Every type other than 0, 1 and 2, such as 5 or -1, shares this one temp thread.
        if (null == tempThread) {
            tempThread = new HandlerThread("YSDK_TEMP");
            tempThread.start();
        }
        return tempThread.getLooper();
    }

    public void execute(Runnable runnable) {
        if (null == executor) {
            try {
                // Three worker threads. If creating the fixed pool throws, an unbounded cached
                // pool is used instead.
                executor = Executors.newFixedThreadPool(3, new PoolThreadFactory());
            } catch (Throwable t) {
                executor = Executors.newCachedThreadPool(new PoolThreadFactory());
            }
        }
        try {
            // The returned Future is dropped, so an exception thrown by the runnable is kept in it
            // and never printed.
            executor.submit(runnable);
        } catch (Throwable t) {
            // Only a failure to submit, such as a rejected task, reaches this print.
            t.printStackTrace();
        }
    }

    private class PoolThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        /**
         * Per factory, not static, so every factory's prefix ends in pool-1. Its first thread is
         * named "YSDK_TEMP_THREADS- pool-11", from the prefix plus thread number 1.
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final String namePrefix;

        public PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "YSDK_TEMP_THREADS- pool-" + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default. The next steps force each thread to
            // non-daemon and to minimum priority.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.MIN_PRIORITY) {
                t.setPriority(Thread.MIN_PRIORITY);
            }
            return t;
        }
    }
}
