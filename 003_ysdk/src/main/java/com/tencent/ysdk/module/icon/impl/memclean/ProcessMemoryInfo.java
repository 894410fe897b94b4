package com.tencent.ysdk.module.icon.impl.memclean;

/**
 * One running app found by MemoryCleaner: its package, label, whether it is a system app, and the
 * memory (PSS, bytes) of all its processes.
 */
public class ProcessMemoryInfo {
    public String processName;
    public boolean isSystem;
    public String label;
    public long memory;

    @Override
    public String toString() {
        return processName + "(" + memory + ")";
    }
}
