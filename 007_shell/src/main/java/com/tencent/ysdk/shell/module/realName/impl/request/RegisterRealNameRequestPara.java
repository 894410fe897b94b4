package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The form values of one real-name submission. cert_type is the index of the chosen ID type;
 * open_id, access_token and platform are filled in by RealNameModule.
 */
public class RegisterRealNameRequestPara
{
	public String real_name = "";
	public String cert_id = "";
	public String cert_type = "";
	public String open_id = "";
	public String access_token = "";
	public ePlatform platform = ePlatform.None;
}
