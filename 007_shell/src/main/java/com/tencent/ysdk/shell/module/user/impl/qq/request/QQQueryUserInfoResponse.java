/*
 * Turns the backend reply to a QQ profile query into a UserInnerPersonInfo for the openId given at
 * construction, then stores that profile through QQUserTableModel. parseJson lets the base class
 * read the common fields first. It copies profile fields only when ret is 0, and otherwise just
 * logs the raw reply. toString adds the profile fields to the base class text.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;

import org.json.JSONException;

public class QQQueryUserInfoResponse extends HttpResponse {
    /**
     * Created with the response and filled in place by parsing, so a handler receiving this
     * response reads the profile here; on a nonzero ret only openId is set.
     */
    public UserInnerPersonInfo info = new UserInnerPersonInfo();

    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_PICTURE = "figureurl";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_CITY = "city";
    private static final String PARAM_USERID = "user_id";
    private static final String PARAM_PROVINCE = "province";
    private static final String PARAM_QQ_AVATAR = "qq_face_url";

    public QQQueryUserInfoResponse(String openID) {
        info.openId = openID;
    }

    @Override
    public void parseJson(SafeJSONObject responseData) {
        super.parseBaseJson(responseData);
        // ret is only valid after parseBaseJson has run, so the base parse must stay first.
        if (0 == ret) {
            parseQQQueryUserInfoRespones(responseData);
        } else {
            Logger.w( responseData.toString());
        }
    }

    private void parseQQQueryUserInfoRespones(SafeJSONObject responseData) {
        try {
            info.nickName = responseData.getString(PARAM_NICKNAME);
            info.gender = responseData.getString(PARAM_GENDER);
            // The avatar comes from qq_face_url when that key exists, otherwise from figureurl;
            // for example, a reply with both keys uses qq_face_url.
            String avatarUrl = "";
//            是否是qq头像
            if (responseData.has(PARAM_QQ_AVATAR)) {
                 avatarUrl = responseData.getString(PARAM_QQ_AVATAR);
            }else{
                 avatarUrl = responseData.getString(PARAM_PICTURE);
            }
            // Only the one chosen URL is passed on, tagged with the QQ platform.
            info.setPicURLs(ePlatform.QQ,avatarUrl);

            // user_id is optional, so a reply without it leaves userId unchanged instead of
            // throwing.
            if (responseData.has(PARAM_USERID)) {
                info.userId = responseData.getString(PARAM_USERID);
            }
            // country, city and province are required, and a JSONException on any read jumps to
            // the catch, keeping the fields already assigned and skipping the save below.
            info.country = responseData.getString(PARAM_COUNTRY);
            info.city = responseData.getString(PARAM_CITY);
            info.province = responseData.getString(PARAM_PROVINCE);
            Logger.d("YSDK_USER_QQ", info.toString());

            // Reached only when every required field has parsed, so a partial profile is never
            // stored.
            QQUserTableModel.savePersonInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output is a run of "&key=value" pairs appended after the base text, for example
        // "&nickName=abc&gender=..." for logging.
        sb.append("&nickName=" + info.nickName);
        sb.append("&gender=" + info.gender);
        sb.append("&pictureSmall=" + info.pictureSmall);
        sb.append("&pictureMiddle=" + info.pictureMiddle);
        sb.append("&pictureLarge=" + info.pictureLarge);
        sb.append("&province=" + info.province);
        sb.append("&country=" + info.country);
        sb.append("&city=" + info.city);
        return super.toString() + sb.toString();
    }
}
