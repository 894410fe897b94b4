/*
 * Gathers the string names of the layouts, views, drawables, texts, string array, theme and color
 * used by the real-name screens: a main form, a tips dialog and a web-view dialog. The class has
 * no state or methods and only supplies these keys. Because they are protected, they can be read
 * from this package and from subclasses.
 */
package com.tencent.ysdk.shell.module.realName.impl;

public class RealNameRes {
    /**
     * The first three keys name the top-level layouts: the main form, the tips dialog and the
     * web-view dialog. Each value must match its resource name exactly, character for character.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_MAIN = "com_tencent_ysdk_real_name_main";
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_MAIN = "com_tencent_ysdk_real_name_dialog";
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_WEBVIEW_DIALOG = "com_tencent_ysdk_real_name_webview_dialog";

    /**
     * The keys from here down to the commit button name the views of the main form. There is a
     * description, then a label, a required marker and a field for each of name, identity type and
     * identity number.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_DES1 = "com_tencent_ysdk_real_name_act_des1";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_NAME = "com_tencent_ysdk_real_name_act_name";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_NAME_MUST = "com_tencent_ysdk_real_name_act_name_must";//必填

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_IDENTITY_TYPE = "com_tencent_ysdk_real_name_act_identity_type";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_IDENTITY_TYPE_MUST = "com_tencent_ysdk_real_name_act_identity_type_must";//必填

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_IDENTITY_NUM = "com_tencent_ysdk_real_name_act_identity_num";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_IDENTITY_NUM_MUST = "com_tencent_ysdk_real_name_act_identity_num_must";//必填

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_BACK = "com_tencent_ysdk_real_name_act_back";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_COMMIT = "com_tencent_ysdk_real_name_act_commit";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_AGREEMENT = "com_tencent_ysdk_real_name_act_agreement";

    /**
     * Unlike its neighbours, this value has no act segment and ends in check_box, so its key
     * cannot be derived from the constant name by pattern.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_ACT_AGREEMENT_CHECK = "com_tencent_ysdk_real_name_agreement_check_box";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DRAWABLE_MUST = "com_tencent_ysdk_real_name_must";//必填图片

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DRAWABLE_DEL = "com_tencent_ysdk_real_name_del";//删除图片

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DRAWABLE_CORRECT = "com_tencent_ysdk_real_name_correct";//正确图片

    /**
     * There are two description texts, one marked qq and one marked wx, and the caller picks one
     * of them.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DES1_QQ_STR = "com_tencent_ysdk_real_name_des1_qq_str";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DES1_WX_STR = "com_tencent_ysdk_real_name_des1_wx_str";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_AGREEMENT_URL = "com_tencent_ysdk_real_name_agreement_url";

    /**
     * This key names a string array (str_arr) rather than a single string, holding the identity
     * type choices.
     */
    protected static final  String COM_TENCENT_YSDK_IDENTITY_TYPE_STR_ARR = "com_tencent_ysdk_identity_type_str_arr";

    protected static final  String COM_TENCENT_YSDK_DIALOG_THEME = "com_tencent_ysdk_dialog_theme";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_TITLE_COLOR = "com_tencent_ysdk_real_name_title_color";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_CLOSE = "com_tencent_ysdk_real_name_dialog_close";

    /**
     * The keys from here to the confirm button name parts of the tips dialog, which has a separate
     * tips text for QQ.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_TIPS_QQ = "com_tencent_ysdk_real_name_dialog_tips_qq";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_IMG_TIPS = "com_tencent_ysdk_real_name_dialog_img_tips";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_TIPS = "com_tencent_ysdk_real_name_dialog_tips";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_TIPS_DES = "com_tencent_ysdk_real_name_dialog_tips_des";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_DIALOG_CONFIRM = "com_tencent_ysdk_real_name_dialog_confirm";

    /**
     * The web-view dialog has only a web view and a close control.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_WEBVIEW_DIALOG_WEBVIEW = "com_tencent_ysdk_real_name_webview_dialog_webview";

    protected static final  String COM_TENCENT_YSDK_REAL_NAME_WEBVIEW_DIALOG_CLOSE = "com_tencent_ysdk_real_name_webview_dialog_close";

    /**
     * This is the message shown while the form is being committed.
     */
    protected static final  String COM_TENCENT_YSDK_REAL_NAME_COMMIT_PROGRESS_MSG = "com_tencent_ysdk_real_name_commit_progress_msg";



    protected static final  String COM_TENCENT_YSDK_REAL_NAME_SUCCESS = "com_tencent_ysdk_real_name_success";



}
