package com.tencent.ysdk.module.icon;

/**
 * A bubble to show on the floating icon, run when its message window closes.
 */
public interface IBubbleCommand {
    void execute();
}
