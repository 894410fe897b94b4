package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The form values of one real-name submission; identityType is the index of the chosen ID type.
 * openId, platform and accessToken are filled in by RealNameModule.
 */
public class RealNameRequest {
    public String name;
    public String identityType;
    public String identityNumber;
    public String openId;
    public ePlatform platform;
    public String accessToken;
}
