/*
 * Plain holder of what JudgeTimingRequest puts in its URL. GameDurationTask fills every field
 * except context.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.requestparam;

import com.tencent.ysdk.framework.common.ePlatform;

public class JudgeTimingRequestParam {

    //    上下文
    public String context;

    //    事实类型, 上报游戏时长：12
    public int factType;

    //    factType=12 时为游戏在线时长，单位：秒
    public int duration;

    //    绿色用户防沉迷开关，0/1，未设置时为-1
    public int visitorSwitch = -1;

    public ePlatform platform;

    public String openId;
}
