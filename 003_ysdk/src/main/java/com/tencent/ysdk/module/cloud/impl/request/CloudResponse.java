/*
 * Parses the cloud settings reply into three strings: time, plus patch_info and sdk_conf from the
 * nested "data" object. The common fields are parsed first, and the payload is read only when ret
 * is 0.
 */
package com.tencent.ysdk.module.cloud.impl.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonWrapper;

import org.json.JSONObject;

public class CloudResponse extends BaseResponse
{
    /**
     * Each field starts as "", so a missing key leaves it empty; an empty sdkConf makes
     * CloudSettings apply no config.
     */
    public String patchInfo = "";
    public String sdkConf = "";
    public String time = "";

    @Override
    public void parse(JsonWrapper jsonWrapper)
    {
        super.parseCommon(jsonWrapper);

        if (0 == ret)
        {
            parseData(jsonWrapper);
        }
        else
        {
            Logger.info("YSDK_RealName",
                    jsonWrapper.toString());
        }
    }

    private void parseData(JsonWrapper jsonWrapper)
    {
        try
        {
            time = jsonWrapper.getString("time");

            if (jsonWrapper.has("data"))
            {
                JSONObject jsonData = jsonWrapper.getJSONObject("data");
                JsonWrapper jsonDataWrapper = new JsonWrapper(jsonData);

                if (jsonDataWrapper.has("patch_info"))
                {
                    patchInfo = jsonDataWrapper.getString("patch_info");
                }

                if (jsonDataWrapper.has("sdk_conf"))
                {
                    sdkConf = jsonDataWrapper.getString("sdk_conf");
                }
            }
            else
            {
                Logger.info("YSDK_RealName",
                        jsonWrapper.toString());
            }
        } catch (Exception e)
        {
            // Any exception is printed and swallowed, so fields not yet read keep their ""
            // defaults.
            e.printStackTrace();
        }
    }
}
