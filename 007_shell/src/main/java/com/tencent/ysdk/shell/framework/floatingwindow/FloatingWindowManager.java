/*
 * Any thread may add a command; the list is shared under its own lock. Each add and each onResume
 * posts one Runnable to the main looper, which polls and runs commands until the list is empty or
 * no activity is current.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.LinkedList;

/**
 * Queue of floating windows (message pops, tips, H5 pages). Commands run in order on the UI
 * thread while the game has a current activity; the rest wait for the next onResume.
 */
public class FloatingWindowManager {

    private static volatile FloatingWindowManager instance;

    private final LinkedList<IShowFloatingWindowCommand> mCommands = new LinkedList<IShowFloatingWindowCommand>();
    /**
     * The main looper makes every executeCommands run on the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private final Runnable mExecuteCommands = new Runnable() {
        @Override
        public void run() {
            executeCommands();
        }
    };

    private FloatingWindowManager() {
    }

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    public void addCommand(IShowFloatingWindowCommand command) {
        synchronized (mCommands) {
            mCommands.add(command);
        }
        // Posting the same Runnable twice runs it twice; the later run finds the list empty and
        // returns.
        mUiHandler.post(mExecuteCommands);
    }

    public void onResume(Activity activity) {
        // Re-posting drains the commands left queued while no activity was current.
        mUiHandler.post(mExecuteCommands);
    }

    private void executeCommands() {
        // The check before each command stops the loop as soon as the activity is gone, leaving
        // the rest queued.
        while (YSDKSystem.getInstance().getActivity() != null) {
            IShowFloatingWindowCommand command;
            synchronized (mCommands) {
                // The lock covers only the poll, so other threads can add while a command runs.
                command = mCommands.poll();
            }
            if (command == null) {
                return;
            }
            command.execute();
        }
    }
}
