package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.YSDKServer;

/**
 * The request sender of the login requests: the shell's YSDKServer under this part's name.
 */
public class NetworkManager extends YSDKServer {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void sendRequest(HttpRequest request) {
        doRequest(request);
    }
}
