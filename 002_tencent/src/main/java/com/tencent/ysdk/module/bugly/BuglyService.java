package com.tencent.ysdk.module.bugly;

/**
 * Implemented by the module registered as "bugly". BuglyApi forwards setBuglyListener only when
 * such a module was found.
 */
public interface BuglyService {
    void setBuglyListener(BuglyListener listener);
}
