package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * Receives a real-name result. The screen implements onResult; RealNameModule calls
 * onRegisterRealNameNotify, which hands the result on to it.
 */
public interface RealNameListener {

    void onResult(BaseRet ret);

    default void onRegisterRealNameNotify(BaseRet ret) {
        onResult(ret);
    }
}
