package com.tencent.ysdk.shell.libware.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's threads: a small pool for background work, one background looper and the main looper.
 * The pool and the looper are shared by every instance, so TaskExecutor uses the same threads.
 */
public class YSDKThreadManager {
    private static volatile YSDKThreadManager instance = null;
    private static ExecutorService executor = null;
    private static HandlerThread bgThread = null;
    private static Handler bgHandler = null;
    private static Handler mainHandler = null;

    public static YSDKThreadManager getInstance() {
        if (instance == null) {
            synchronized (YSDKThreadManager.class) {
                if (instance == null) {
                    instance = new YSDKThreadManager();
                }
            }
        }
        return instance;
    }

    protected YSDKThreadManager() {
    }

    /**
     * 0: the main looper; any other type: the one background looper "YSDK_BG".
     */
    public Looper getLooper(int taskType) {
        if (taskType == 0) {
            return Looper.getMainLooper();
        }
        synchronized (YSDKThreadManager.class) {
            if (bgThread == null) {
                bgThread = new HandlerThread("YSDK_BG");
                bgThread.start();
            }
        }
        return bgThread.getLooper();
    }

    /** Runs the task on the pool; errors from submitting are printed, not thrown. */
    public void execute(Runnable runnable) {
        synchronized (YSDKThreadManager.class) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(3, new PoolThreadFactory());
            }
        }
        try {
            executor.execute(runnable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void start(Runnable runnable) {
        execute(runnable);
    }

    /** Runs the task on the pool after delayMs milliseconds. */
    public void start(final Runnable runnable, int delayMs) {
        synchronized (YSDKThreadManager.class) {
            if (bgHandler == null) {
                bgHandler = new Handler(getLooper(1));
            }
        }
        bgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMs);
    }

    public void runOnUIThread(Runnable runnable) {
        synchronized (YSDKThreadManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        runOnUIThread(runnable);
    }

    private static class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "YSDK_TEMP_THREADS-" + threadNumber.getAndIncrement());
            t.setDaemon(false);
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
