package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.YSDKServer;

/**
 * The request sender of the anti-addiction tasks: the shell's YSDKServer under this part's name.
 */
public class RequestManager extends YSDKServer {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void execute(HttpRequest task) {
        doRequest(task);
    }
}
