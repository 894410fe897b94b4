/*
 * Parses the reply to the set-realname request and rewrites the server's flag into the client
 * codes declared here. When ret is 1, the server flag is mapped and the result is appended to msg.
 * Otherwise flag is forced to 0.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

public class RegisterRealNameResponse extends HttpResponse {

    //      flag​                    int  接口返回码           请根据不同的flag给予用户不同的提示
    //0​	成功-请修改为实名用户
    //1	用户已设置过实名,请勿重复设置
    //2	用户当前身份证号认证次数超限
    //3	身份证号错误
    //4	身份证号错误：无生日或不合法
    //5​	中文名不合法
    //6	参数错误

    public static final int REG_ALREADY = 1;
    /**
     * These are the public client codes. The switch in parseJson assigns the same numbers as
     * literals, so changing a value here does not change what parseJson produces.
     */
    public static final int CERT_BIND_COUNT_LIMIT = 2;
    public static final int INVALID_ID_CARD = 3;
    public static final int INVALID_BIRTH = 4;
    public static final int INVALID_CN_NAME = 5;
    public static final int INVALID_PARA = 6;

    @Override
    public void parseJson(SafeJSONObject json) {
        super.parseBaseJson(json);
        // The inherited ret and flag are read only after parseBaseJson has run.
        if (1 == ret) {
            Logger.w("YSDK_RealName", json.toString());
            int outFlag;
            // For example, server flag 104 or 32 becomes 103001, 6 becomes 2 and 5 becomes 1.
            // Codes 1 to 4, 7, or any unlisted value such as 999 become 100105.
            switch (flag) {
                case RegisterRealNameResponseErrorCode.RET_CERT_BIND_COUNT_LIMIT:
                    outFlag = 2;
                    break;
                case RegisterRealNameResponseErrorCode.RET_INVALID_ID_CARD:
                    outFlag = 3;
                    break;
                case RegisterRealNameResponseErrorCode.RET_INVALID_BIRTH:
                    outFlag = 4;
                    break;
                case RegisterRealNameResponseErrorCode.RET_INVALID_CN_NAME:
                    outFlag = 5;
                    break;
                case RegisterRealNameResponseErrorCode.RET_INVALID_PARAM:
                    outFlag = 6;
                    break;
                case RegisterRealNameResponseErrorCode.RET_NO_AUTH:
                case RegisterRealNameResponseErrorCode.RET_FREQ_LIMIT:
                case RegisterRealNameResponseErrorCode.RET_NO_RECORD:
                case RegisterRealNameResponseErrorCode.RET_SYS_ERR:
                case RegisterRealNameResponseErrorCode.RET_USER_NO_REG:
                    outFlag = 100105;
                    break;
                case RegisterRealNameResponseErrorCode.RET_REG_ALREADY:
                    outFlag = 1;
                    break;
                case RegisterRealNameResponseErrorCode.RET_EXPIRE_ACCESS_TOKEN:
                case RegisterRealNameResponseErrorCode.RET_EXPIRE_WX_ACCESS_TOKEN:
                    outFlag = 103001;
                    break;
                default:
                    outFlag = 100105;
                    break;
            }
            flag = outFlag;
            // msg must be non-null here. The mapped flag is appended to it, so msg "fail" with
            // flag 3 becomes "fail3".
            msg = msg.toString() + flag;
        }else {
            // Any ret other than 1 is reported as flag 0, whatever the server sent.
            flag = 0;
        }
    }

}
