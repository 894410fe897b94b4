package com.tencent.ysdk.module;

/**
 * The module base under its module.BaseModule name: the shell's registry base Module, plus the
 * moduleName field that subclasses set and ModuleManager (module package) registers them under.
 */
public class BaseModule extends com.tencent.ysdk.shell.module.Module {
    public String moduleName;
}
