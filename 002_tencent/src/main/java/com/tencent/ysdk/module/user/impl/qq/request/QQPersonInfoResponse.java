/*
 * Parses the QQ profile reply into personInfo. The shared base parse runs first, and the profile
 * fields are read only when ret is 0; otherwise the raw response is logged. The avatar address is
 * normalised to a base address, and the three sizes 30, 50 and 100 are appended to it.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.ResponseJson;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

public class QQPersonInfoResponse extends BaseResponse {
    public PersonInfo personInfo = new PersonInfo();

    @Override
    public void parseJson(ResponseJson resp) {
        // parseBaseJson fills ret, which must happen before the check below.
        super.parseBaseJson(resp);
        if (0 == ret) {
            parsePersonInfo(resp);
        } else {
            Logger.log(resp.toString());
        }
    }

    private void parsePersonInfo(ResponseJson resp) {
        try {
            personInfo.nickName = resp.getString("nickname");
            personInfo.gender = resp.getString("gender");
            String url = resp.getString("figureurl");

            // 去掉头像地址末尾的尺寸，再拼出各尺寸的地址
            if (url.endsWith("/30") || url.endsWith("/50") || url.endsWith("/100")) {
                // For example "a/b/100" becomes "a/b" and then "a/b/30", "a/b/50" and "a/b/100".
                // An address ending in any other suffix is kept whole and the sizes are appended
                // to it.
                url = url.substring(0, url.lastIndexOf("/"));
            }
            personInfo.pictureSmall = url + "/30";
            personInfo.pictureMiddle = url + "/50";
            personInfo.pictureLarge = url + "/100";

            personInfo.country = resp.getString("country");
            personInfo.city = resp.getString("city");
            personInfo.province = resp.getString("province");
            personInfo.is_yellow_vip = resp.getBoolean("is_yellow_vip");
            personInfo.yellow_vip_level = resp.getInt("yellow_vip_level");
            personInfo.is_yellow_year_vip = resp.getBoolean("is_yellow_year_vip");
            personInfo.is_yellow_high_vip = resp.getBoolean("is_yellow_high_vip");

        } catch (JSONException e) {
            // The first missing or mistyped key ends parsing, so every later field keeps its
            // default.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("&nickName" + "=" + personInfo.nickName);
        sb.append("&gender" + "=" + personInfo.gender);
        sb.append("&pictureSmall" + "=" + personInfo.pictureSmall);
        sb.append("&pictureMiddle" + "=" + personInfo.pictureMiddle);
        sb.append("&pictureLarge" + "=" + personInfo.pictureLarge);
        sb.append("&province" + "=" + personInfo.province);
        sb.append("&country" + "=" + personInfo.country);
        sb.append("&city" + "=" + personInfo.city);
        // Appends the name, gender, avatar and location fields to the base string as &key=value
        // pairs. The VIP fields are not included.
        return super.toString() + sb.toString();
    }
}
