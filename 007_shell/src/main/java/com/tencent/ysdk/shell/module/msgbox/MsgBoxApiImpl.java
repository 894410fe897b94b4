/*
 * Holds one lazily created, process-wide object that forwards message-box display calls to the
 * module registered as "msgBox" in ModuleManager. The module lookup and cast run once, inside the
 * lock, before the instance is published. If the manager is null, or the module is missing or is
 * not a MsgBoxInterface, the instance is still published with no delegate.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

@YSDKSupportVersion("1.3.3")
public class MsgBoxApiImpl implements IMsgBoxApi {

    private MsgBoxInterface msgBoxInterface = null;

    private MsgBoxApiImpl() {
    }

    private static volatile MsgBoxApiImpl instance;

    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check skip the lock
     * once the instance exists, while creation and delegate wiring stay serialized.
     */
    public static MsgBoxApiImpl getInstance() {
        if (instance == null) {
            synchronized (MsgBoxApiImpl.class) {
                if (instance == null) {
                    MsgBoxApiImpl msgBoxApiImpl = new MsgBoxApiImpl();
                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        Module module = moduleManager.getModuleByName("msgBox");
                        if (module != null && module instanceof MsgBoxInterface) {
                            MsgBoxInterface msgBoxInterface = (MsgBoxInterface) module;
                            msgBoxApiImpl.msgBoxInterface = msgBoxInterface;
                            Logger.d("YSDK_DOCTOR", "MsgBoxAPI");
                        } else {
                            Logger.d("YSDK_DOCTOR", "MsgBoxAPI module is bad");
                        }
                    }
                    // Assigned only after the delegate is set, so a thread passing the outer null
                    // check never sees a half-wired instance.
                    instance = msgBoxApiImpl;
                }
            }
        }

        return instance;
    }

    /**
     * Constant tag that MsgBoxModuleStat attaches to every message-box stat event as
     * "msg_version".
     */
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    public void showMsgBoxObj(MsgItem msgItem) {
        msgBoxInterface.showObjMsg(msgItem);
    }

    /**
     * Hands the raw JSON to the module, which parses it into an item.
     */
    public void showMsgBoxObj(String json) {
        msgBoxInterface.showJsonMsg(json);
    }
}
