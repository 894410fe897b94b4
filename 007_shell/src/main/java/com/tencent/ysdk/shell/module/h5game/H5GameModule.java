package com.tencent.ysdk.shell.module.h5game;

import com.tencent.ysdk.shell.module.Module;

/**
 * Module "h5game", loaded by ModuleManager.init; nothing else calls into it.
 */
public class H5GameModule extends Module {

    public H5GameModule() {
        name = "h5game";
    }
}
