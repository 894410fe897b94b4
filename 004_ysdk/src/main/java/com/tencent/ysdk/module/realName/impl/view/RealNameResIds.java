/*
 * Holds the real-name screen's resource ids in static fields that init fills by name lookup in a
 * given package. The screen reads the fields after init has run. Until then every field is 0.
 */
package com.tencent.ysdk.module.realName.impl.view;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceUtil;

/**
 * Ids of the real-name screen's resources, looked up by name (the names of the shell's
 * RealNameRes) when the screen starts.
 */
public class RealNameResIds {
    /**
     * Layouts for the main form and for the result dialog.
     */
    public static int activityLayout;
    public static int dialogLayout;

    /**
     * View ids of the form: title, inputs with their status icons, agreement box and link, and the
     * two buttons.
     */
    public static int titleTextId;
    public static int nameInputId;
    public static int nameStatusIconId;
    public static int identityTypeTextId;
    public static int identityTypeStatusIconId;
    public static int identityNumberInputId;
    public static int identityNumberStatusIconId;
    public static int agreementCheckBoxId;
    public static int agreementLinkId;
    public static int cancelId;
    public static int submitId;

    /**
     * View ids inside the result dialog.
     */
    public static int dialogCloseId;
    public static int resultDetailViewId;
    public static int resultIconId;
    public static int resultTitleId;
    public static int resultDescriptionId;
    public static int actionButtonId;

    /**
     * View ids of the agreement web page dialog.
     */
    public static int agreementCloseId;
    public static int agreementWebViewId;

    /**
     * Drawables for the status icons.
     */
    public static int okIcon;
    public static int errorIcon;
    public static int clearIcon;

    /**
     * Other resource ids: two strings, the agreement URL string, a color, the dialog style and the
     * string array of identity types.
     */
    public static int qqPlatformName;
    public static int wxPlatformName;
    public static int agreementUrl;
    public static int nicknameColor;
    public static int dialogTheme;
    public static int identityTypeOptions;

    /**
     * Must run before any field is read. A name missing from pkg leaves its field 0, since the
     * lookup returns 0, e.g. a missing "com_tencent_ysdk_real_name_act_commit" gives submitId 0.
     * Calling init again overwrites every field.
     */
    public static void init(Resources res, String pkg) {
        activityLayout = getResId(res, "com_tencent_ysdk_real_name_main", "layout", pkg);
        dialogLayout = getResId(res, "com_tencent_ysdk_real_name_dialog", "layout", pkg);

        titleTextId = getResId(res, "com_tencent_ysdk_real_name_act_des1", "id", pkg);
        nameInputId = getResId(res, "com_tencent_ysdk_real_name_act_name", "id", pkg);
        nameStatusIconId = getResId(res, "com_tencent_ysdk_real_name_act_name_must", "id", pkg);
        identityTypeTextId = getResId(res, "com_tencent_ysdk_real_name_act_identity_type", "id", pkg);
        identityTypeStatusIconId = getResId(res, "com_tencent_ysdk_real_name_act_identity_type_must", "id", pkg);
        identityNumberInputId = getResId(res, "com_tencent_ysdk_real_name_act_identity_num", "id", pkg);
        identityNumberStatusIconId = getResId(res, "com_tencent_ysdk_real_name_act_identity_num_must", "id", pkg);
        agreementCheckBoxId = getResId(res, "com_tencent_ysdk_real_name_agreement_check_box", "id", pkg);
        agreementLinkId = getResId(res, "com_tencent_ysdk_real_name_act_agreement", "id", pkg);
        cancelId = getResId(res, "com_tencent_ysdk_real_name_act_back", "id", pkg);
        submitId = getResId(res, "com_tencent_ysdk_real_name_act_commit", "id", pkg);

        dialogCloseId = getResId(res, "com_tencent_ysdk_real_name_dialog_close", "id", pkg);
        resultDetailViewId = getResId(res, "com_tencent_ysdk_real_name_dialog_tips_qq", "id", pkg);
        resultIconId = getResId(res, "com_tencent_ysdk_real_name_dialog_img_tips", "id", pkg);
        resultTitleId = getResId(res, "com_tencent_ysdk_real_name_dialog_tips", "id", pkg);
        resultDescriptionId = getResId(res, "com_tencent_ysdk_real_name_dialog_tips_des", "id", pkg);
        actionButtonId = getResId(res, "com_tencent_ysdk_real_name_dialog_confirm", "id", pkg);

        agreementCloseId = getResId(res, "com_tencent_ysdk_real_name_webview_dialog_close", "id", pkg);
        agreementWebViewId = getResId(res, "com_tencent_ysdk_real_name_webview_dialog_webview", "id", pkg);

        okIcon = getResId(res, "com_tencent_ysdk_real_name_correct", "drawable", pkg);
        errorIcon = getResId(res, "com_tencent_ysdk_real_name_must", "drawable", pkg);
        clearIcon = getResId(res, "com_tencent_ysdk_real_name_del", "drawable", pkg);

        qqPlatformName = getResId(res, "com_tencent_ysdk_real_name_des1_qq_str", "string", pkg);
        wxPlatformName = getResId(res, "com_tencent_ysdk_real_name_des1_wx_str", "string", pkg);
        agreementUrl = getResId(res, "com_tencent_ysdk_real_name_agreement_url", "string", pkg);
        nicknameColor = getResId(res, "com_tencent_ysdk_real_name_title_color", "color", pkg);
        dialogTheme = getResId(res, "com_tencent_ysdk_dialog_theme", "style", pkg);
        identityTypeOptions = getResId(res, "com_tencent_ysdk_identity_type_str_arr", "array", pkg);
    }

    /**
     * Passes the lookup straight on to ResourceUtil.getResId.
     */
    public static int getResId(Resources res, String name, String type, String pkg) {
        return ResourceUtil.getResId(res, name, type, pkg);
    }
}
