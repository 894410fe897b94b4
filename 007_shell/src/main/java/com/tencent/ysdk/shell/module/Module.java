package com.tencent.ysdk.shell.module;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Base of every module that ModuleManager creates by name. A module sets name in its constructor;
 * ModuleManager calls init() once after creating it and selfCheck() in dev mode.
 */
public class Module {
    public String name;

    public void init() {
        Logger.d("ModuleManager", "module init " + name);
    }

    protected void selfCheck() {
    }
}
