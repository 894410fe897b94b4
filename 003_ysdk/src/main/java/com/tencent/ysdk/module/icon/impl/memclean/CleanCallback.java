package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.ArrayList;

/**
 * The progress of MemoryCleaner.clean: first the running apps it found (ProcessMemoryInfo), then the
 * memory freed by killing them, in bytes. MemoryCleaner calls onAppsCollected and onMemoryFreed;
 * the menu implements them as onRunningServices and onCleanFinished.
 */
public interface CleanCallback {

    void onRunningServices(ArrayList runningApps);

    void onCleanFinished(long memoryFreed);

    default void onAppsCollected(ArrayList runningApps) {
        onRunningServices(runningApps);
    }

    default void onMemoryFreed(long memoryFreed) {
        onCleanFinished(memoryFreed);
    }
}
