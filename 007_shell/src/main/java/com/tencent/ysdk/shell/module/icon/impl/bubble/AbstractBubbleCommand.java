/*
 * Template for bubble commands: execute asks interceptBubble first and calls executeInner only
 * when it answers false.
 */
package com.tencent.ysdk.shell.module.icon.impl.bubble;

import com.tencent.ysdk.module.icon.IBubbleCommand;

/**
 * Runs the bubble unless the subclass intercepts it.
 */
public abstract class AbstractBubbleCommand implements IBubbleCommand {

    @Override
    public void execute() {
        if (!interceptBubble()) {
            executeInner();
        }
    }

    protected abstract void executeInner();

    protected abstract boolean interceptBubble();
}
