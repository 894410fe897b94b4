/*
 * Process-wide facade over the anti-addiction module. It looks the module up by the name
 * "antiAddiction" in ModuleManager. Each call is forwarded when the module was found. Otherwise it
 * does nothing or returns a fallback: false for the boolean calls and -1 for the duration. The
 * lookup runs only once, inside the first getInstance. If the module is absent then, the cached
 * instance keeps no implementation for the rest of the process.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.json.JSONObject;

public class AntiAddictionApi {

    /**
     * Set only during the first getInstance and never reassigned. It stays null when the module is
     * missing or does not implement AntiAddictionInterface.
     */
    private AntiAddictionInterface antiAddictionImpl = null;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static AntiAddictionApi mInstance;

    /**
     * The fast path reads without locking. The second null check under the lock stops two racing
     * threads from each building and publishing an instance.
     */
    public static AntiAddictionApi getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (AntiAddictionApi.class) {
            if (mInstance == null) {
                // The implementation is attached to the local object before it is assigned to
                // mInstance, so no thread sees the instance without it.
                AntiAddictionApi api = new AntiAddictionApi();
                ModuleManager mudulemanager = ModuleManager.getInstance();
                // When ModuleManager is null, an instance with no implementation is still cached,
                // and later calls do not retry the lookup.
                if (mudulemanager != null) {
                    Module domodule = mudulemanager.getModuleByName("antiAddiction");
                    if (domodule instanceof AntiAddictionInterface) {
                        api.antiAddictionImpl = (AntiAddictionInterface) domodule;
                    } else {
                        Logger.d(AntiAddictionInterface.LOG_TAG, "getModuleByName anti addiction bad");
                    }
                }
                mInstance = api;
            }
        }
        return mInstance;
    }

    /**
     * Without the module this returns false and never invokes callBack, so callers waiting on the
     * callback get nothing.
     */
    public boolean checkAntiAddictionLoginRules(JSONObject judgeLoginData, JSONObject visitorLoginData, LoginAntiAddictCallBack callBack, boolean isCheckRealName) {
        if (antiAddictionImpl != null) {
            return antiAddictionImpl.checkAntiAddictionLoginRules(judgeLoginData, visitorLoginData, callBack, isCheckRealName);
        } else {
            Logger.d("YSDK_RealName", "checkAntiAddictionLoginRules bad");
            return false;
        }
    }

    /**
     * This and checkAntiAddictionLoginRules are the only forwards that log when the module is
     * missing. The rest fail silently.
     */
    public void onRegisterWindowClose() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.onRegisterWindowClose();
        } else {
            Logger.d("YSDK_RealName", "onRegisterWindowClose bad");
        }
    }

    /**
     * Returns false when there is no module, the same value a module could return itself.
     */
    public boolean setGameStart() {
        if (antiAddictionImpl != null) {
            return antiAddictionImpl.setGameStart();
        }
        return false;
    }

    public boolean setGameEnd() {
        if (antiAddictionImpl != null) {
            return antiAddictionImpl.setGameEnd();
        }
        return false;
    }

    /**
     * The instruction and its execution time are passed through unchanged to the module's
     * reportExecute.
     */
    public void reportExecuteInstruction(AntiAddictRet instruction, long execTime) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.reportExecute(instruction, execTime);
        }
    }

    public void setAntiAddictListener(AntiAddictListener listener) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.setAntiAddictionListener(listener);
        }
    }

    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.setRegisterWindowClose(listener);
        }
    }

    public void resetGameStartFromBackground() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.resetGameStartFromBackground();
        }
    }

    public void setGameBackground() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.setGameBackground();
        }
    }

    public void setLogEnable(boolean enable) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.setLogEnable(enable);
        }
    }

    public boolean isVisitorState() {
        if (antiAddictionImpl != null) {
            return antiAddictionImpl.isVisitorState();
        }
        return false;
    }

    public void setVisitorState(boolean visitorState) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.setVisitorState(visitorState);
        }
    }

    public void visitorLogin() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.visitorLogin();
        }
    }

    public void registerRealName() {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.registerRealName();
        }
    }

    public void queryCertification(QueryCertificationCallback callback) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.queryCertification(callback);
        }

    }

    /**
     * Returns -1 when there is no module.
     */
    public int getGameDuration() {
        if (antiAddictionImpl != null) {
            return antiAddictionImpl.getGameDuration();
        }
        return -1;
    }

    public void printLogInDebug(String msg) {
        if (antiAddictionImpl != null) {
            antiAddictionImpl.printLogInDebug(msg);
        }
    }
}
