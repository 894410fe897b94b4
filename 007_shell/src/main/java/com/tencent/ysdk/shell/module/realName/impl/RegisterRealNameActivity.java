/*
 * Collects a real name, an identity document type and number, and agreement consent, submits them
 * through RealNameApi, and shows the outcome in a dialog. initView binds the main layout and a
 * separately inflated result-dialog view, and routes their clicks to one shared listener. Commit
 * runs the input checks, shows a progress dialog and sends a RegisterRealNameRequestPara with a
 * UiListener callback; that callback fills the result dialog and records success in
 * mHasSuccRegisterRealName. That flag decides whether leaving by the back button, the back key or
 * the result dialog reports success or cancellation to RealNameApi. Text watchers switch each
 * field's marker icon between a required mark and a clear-field button.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

/**
 * The result and agreement dialogs are created once and reused, while a new progress dialog is
 * created on each commit; onDestroy dismisses whichever instances exist.
 */
public class RegisterRealNameActivity extends Activity {

    /**
     * The only selector value handled by showSelectDialog; it picks the identity-type list and
     * writes the choice back into mIdentityType and mIdentityTypeIndex.
     */
    private static final int SELECT_TYPE_IDENTITY_TYP = 1;
    /**
     * Tag values that UiListener stores on mConfirm; the click handler reads the tag to decide
     * whether confirm reports success and closes, or only hides the result dialog so the user can
     * retry.
     */
    private final static int DIALOG_CONFIRM_TYPE_LOGIN = 1;
    private static final int DIALOG_CONFIRM_TYPE_TRY_AGAIN = 2;

    private EditText mName;
    private ImageView mNameMust;

    private TextView mIdentityType;
    /**
     * Position of the chosen entry in the identity-type string array; it stays 0 until the user
     * picks, and is sent as cert_type in string form.
     */
    private int mIdentityTypeIndex;
    private ImageView mIdentityTypeMust;

    private EditText mIdentityNum;
    private ImageView mIdentityNumMust;

    private CheckBox mCheckBox;
    private TextView mAgreement;
    private TextView mDes1;
    private View mBackBtn;
    private View mCommitBtn;

    private View mDialogViewClose;
    private View mTipsQQ;
    private ImageView mImgTips;
    private TextView mTips;
    private TextView mTipsDes;
    private Button mConfirm;

    /**
     * Result-dialog content, inflated once in initView so its child views can be wired before any
     * request; UiListener reuses it as mResultDialog's content.
     */
    private View dialogView;
    /**
     * Built on the first showUserAgreement call and null until then, like webView.
     */
    private View webDialogView;
    private Dialog mWebDialog;
    private Dialog mResultDialog;
    /**
     * Replaced by a fresh instance on every showProgress, so hidProgress and onDestroy only reach
     * the latest one.
     */
    private ProgressDialog mProgressDialog;

    /* 判断是否成功进行了实名认证 */
    private boolean mHasSuccRegisterRealName = false;

    private WebView webView;

    protected void onCreate(Bundle b) {

        super.onCreate(b);

        Logger.d("YSDK_RealName", "onCreate");

        setContentView(Res.layout("com_tencent_ysdk_real_name_main"));

        // A failure while binding views is only logged, so the activity stays open with whatever
        // was bound before the exception.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        Logger.d("YSDK_RealName", "initView");

        // Stays empty when the login platform is neither of the two checked values, which leaves
        // the description's first placeholder blank.
        String platName = "";
        ePlatform plat = RealNameApi.getInstance().getUserLoginPltform();
        if (plat == ePlatform.QQ) {
            platName = getResources().getString(Res.string("com_tencent_ysdk_real_name_des1_qq_str"));
        } else if (plat == ePlatform.WX) {
            platName = getResources().getString(Res.string("com_tencent_ysdk_real_name_des1_wx_str"));
        }
        Logger.d("YSDK_RealName", "platName:" + platName);

        int titleColor = getResources().getColor(Res.color("com_tencent_ysdk_real_name_title_color"));
        // The nickname is wrapped in a font tag carrying the title color resource, so
        // Html.fromHtml renders it colored inside the description.
        String name = "<font color='" + titleColor + "'> " + RealNameApi.getInstance().getUserNickname() + " </font>";
        mDes1 = findViewById(Res.id("com_tencent_ysdk_real_name_act_des1"));
        // The layout's own text acts as a format template: the first placeholder takes platName,
        // the second the colored nickname, and the result is then parsed as HTML.
        mDes1.setText(Html.fromHtml(String.format(mDes1.getText().toString(), platName, name)));

        // Inflated with no parent here and attached later as the result dialog's content; its
        // close, tips and confirm views all use mOnClickListener.
        dialogView = LayoutInflater.from(this).inflate(Res.layout("com_tencent_ysdk_real_name_dialog"), null);

        mDialogViewClose = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_close"));
        mDialogViewClose.setOnClickListener(mOnClickListener);

        mTipsQQ = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_qq"));
        mTipsQQ.setOnClickListener(mOnClickListener);

        mImgTips = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_img_tips"));
        mTips = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips"));
        mTipsDes = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_des"));

        mConfirm = dialogView.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm"));
        mConfirm.setOnClickListener(mOnClickListener);

        // 初始化视图
        mName = findViewById(Res.id("com_tencent_ysdk_real_name_act_name"));
        // The watchers keep the marker icon beside each field in step with the text as the user
        // types.
        mName.addTextChangedListener(mNameTextWatcher);
        mNameMust = findViewById(Res.id("com_tencent_ysdk_real_name_act_name_must"));

        mIdentityType = findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type"));
        mIdentityType.setOnClickListener(mOnClickListener);
        mIdentityTypeMust = findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type_must"));

        mIdentityNum = findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num"));
        mIdentityNum.addTextChangedListener(mIdentityNumTextWatcher);
        mIdentityNumMust = findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num_must"));

        mCheckBox = findViewById(Res.id("com_tencent_ysdk_real_name_agreement_check_box"));
        mAgreement = findViewById(Res.id("com_tencent_ysdk_real_name_act_agreement"));
        mAgreement.setOnClickListener(mOnClickListener);

        mBackBtn = findViewById(Res.id("com_tencent_ysdk_real_name_act_back"));
        mBackBtn.setOnClickListener(mOnClickListener);

        mCommitBtn = findViewById(Res.id("com_tencent_ysdk_real_name_act_commit"));
        mCommitBtn.setOnClickListener(mOnClickListener);
    }

    /*
     * 为视图添加Listener内部类
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Dispatches on the clicked view's id, resolving each candidate id through Res at click
        // time.
        public void onClick(View v) {

            if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_back")) {
                // goBack reports success or cancellation to RealNameApi before the activity
                // closes.
                goBack();
                finish();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_commit")) {
                Logger.d("commitNameAuth");
                commitNameAuth();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_agreement")) {
                Logger.d("showUserAgreement");
                showUserAgreement();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_webview_dialog_close")) {
                Logger.d("hideUserAgreement");
                hideUserAgreement();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_webview_dialog_close")) {
                Logger.d("hideUserAgreement");
                hideUserAgreement();
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_identity_type")) {
                showSelectDialog(SELECT_TYPE_IDENTITY_TYP);
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_dialog_tips_qq")) {
                // 不做处理
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_dialog_close")) {
                // Close on the result dialog: after a failure it only hides the dialog so the form
                // can be edited; after a success it also reports success and finishes.
                if (null != mResultDialog) {
                    mResultDialog.hide();
                }
                // 如果时成功进入的界面，返回的话，发送结果
                if (mHasSuccRegisterRealName) {
                    notifyRegisterRealNameResultSucc();
                    finish();
                }
            } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_dialog_confirm")) {
                // The tag is null until UiListener has run once; with the login tag confirm
                // reports success and leaves, otherwise the dialog is only hidden.
                if (v.getTag() != null) {
                    int type = (Integer) v.getTag();
                    if (type == DIALOG_CONFIRM_TYPE_LOGIN) {
                        notifyRegisterRealNameResultSucc();
                        finish();
                        return;
                    }
                }
                if (null != mResultDialog) {
                    mResultDialog.hide();
                }
            }
        }
    };

    /*
     * 通知游戏注册实名结果成功
     */
    private void notifyRegisterRealNameResultSucc() {
        // Result sent on success: ret and flag are both 0.
        BaseRet ret = new BaseRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "user register real name succ ";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /*
     * 通知游戏注册实名失败，用户取消了注册认证
     */
    private void notifyRegisterRealNameResultFailed() {
        // Cancellation result: ret 1 with flag 3101, sent through the same notifyRegisterRealName
        // call as the success result.
        BaseRet ret = new BaseRet();
        ret.ret = 1;
        ret.flag = 3101;
        ret.msg = "user cancle register real name";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /*
     * 文本框输入证件号码事件
     */
    private TextWatcher mIdentityNumTextWatcher = new TextWatcher() {
        // 输入前触发
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Shows the required marker when the field was empty before this edit.
            if (YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mIdentityNumMust) {
                    mIdentityNumMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
                    mIdentityNumMust.setVisibility(View.VISIBLE);
                }
            }
        }

        // 文本变化时触发
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text shows the required marker; non-empty text turns the marker into a clear
            // button, replacing any earlier click listener, and clearing the field fires this
            // watcher again, which restores the required marker.
            if (YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mIdentityNumMust) {
                    mIdentityNumMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
                    mIdentityNumMust.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != mIdentityNumMust) {
                    mIdentityNumMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_del"));
                    mIdentityNumMust.setVisibility(View.VISIBLE);
                    mIdentityNumMust.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            mIdentityNum.setText("");
                        }
                    });
                }
            }
        }

        // Nothing to do here; the two callbacks above already cover the empty and non-empty
        // states.
        public void afterTextChanged(Editable s) {
        }
    };

    /*
     * 文本框输入名字事件
     */
    private TextWatcher mNameTextWatcher = new TextWatcher() {
        // 输入前触发
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Same rule as the identity-number watcher: if the name was empty before the edit,
            // show the required marker.
            if (YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
                    mNameMust.setVisibility(View.VISIBLE);
                }
            }
        }

        // 文本变化时触发
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty shows the required marker; otherwise the marker becomes a clear button that
            // empties mName, replacing any earlier click listener.
            if (YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
                    mNameMust.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_del"));
                    mNameMust.setVisibility(View.VISIBLE);
                    mNameMust.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            mName.setText("");
                        }
                    });
                }
            }
        }

        // 输入后触发
        public void afterTextChanged(Editable s) {
            // Re-applies the required marker after the edit when the field ended up empty.
            if (YSDKTextUtils.ckIsEmpty(s.toString())) {
                if (null != mNameMust) {
                    mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
                    mNameMust.setVisibility(View.VISIBLE);
                }
            }
        }

    };

    /**
     * Elsewhere these dialogs are only hidden, so they are dismissed here to detach them before
     * the activity window goes away.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWebDialog) {
            mWebDialog.dismiss();
        }
        if (null != mResultDialog) {
            mResultDialog.dismiss();
        }
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgress() {
        String result = getResources().getString(Res.string("com_tencent_ysdk_real_name_commit_progress_msg"));
        // ProgressDialog.show creates and displays a new dialog; the field then points at it for
        // hidProgress and the key listener.
        mProgressDialog = ProgressDialog.show(this, null, result);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back hides the progress dialog; this code does not cancel the request, so
                // UiListener can still show the result when it arrives.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mProgressDialog.hide();
                }
                // Returning false leaves the key event to the dialog's default handling.
                return false;
            }
        });
    }

    /**
     * Hides rather than dismisses; onDestroy dismisses the latest instance.
     */
    private void hidProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.hide();
        }
    }

    private void commitNameAuth() {
        Logger.d("commitNameAuth");
        // The checks run in this order and short-circuit, so only the first failing item gets its
        // toast and marker update and later ones are not checked on that attempt; for example, an
        // empty name and an unchecked agreement show only the name toast.
        if (!checkNameUserInput(true) || !checkIdentityTypeUserInput(true) || !checkIdentityNumUserInput(true)
                || !checkAgreementUserInput(true)) {
            return;
        }

        // 弹出个进度窗
        showProgress();
        Logger.d("check result is ok");
        RegisterRealNameRequestPara tempPara = new RegisterRealNameRequestPara();

        /* 装配请求参数 */

        if (null != mName.getEditableText()) {
            // Name and number are trimmed before they are sent, while the checks above test the
            // untrimmed text.
            tempPara.real_name = mName.getEditableText().toString().trim();
        } else {
            tempPara.real_name = "";
        }
        // cert_type is the position in the identity-type array; for example, picking the third
        // entry sends "2".
        tempPara.cert_type = String.valueOf(mIdentityTypeIndex); /* 证件类型为所选项的下标 */

        if (null != mIdentityNum.getEditableText()) {
            tempPara.cert_id = mIdentityNum.getEditableText().toString().trim();
        } else {
            tempPara.cert_id = "";
        }

        /* 注册监听器 */
        UiListener tempListener = new UiListener();
        /* 发起实名请求 */
        RealNameApi.getInstance().registerRealName(tempPara, tempListener);
    }

    /**
     * Callback for the register request: it hides the progress dialog, fills the shared
     * result-dialog views for success or failure, then shows the dialog.
     */
    private class UiListener implements RealNameInnerListener {

        public void OnRegisterRealNameNotify(BaseRet ret) {
            hidProgress();
            // ret 0 counts as success; the flag is set first, so close, confirm and back all
            // report success from then on.
            if (0 == ret.ret) {
                mHasSuccRegisterRealName = true;
                mImgTips.setImageResource(Res.drawable("com_tencent_ysdk_real_name_success"));
                String result = getResources().getString(Res.string("com_tencent_ysdk_real_name_success"));
                mTips.setText(result);
                result = getResources().getString(Res.string("com_tencent_ysdk_real_name_success_des"));
                mTipsDes.setText(result);
                // The tips view is hidden on success and shown on failure; the login tag makes
                // confirm report success and finish.
                mTipsQQ.setVisibility(View.GONE);
                result = getResources().getString(Res.string("com_tencent_ysdk_real_name_login"));
                mConfirm.setText(result);
                mConfirm.setTag(DIALOG_CONFIRM_TYPE_LOGIN);
            } else {
                mHasSuccRegisterRealName = false;
                mImgTips.setImageResource(Res.drawable("com_tencent_ysdk_real_name_warning"));
                String result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail"));
                mTips.setText(result);
                // On failure the flag selects the detail text; flags 1 through 6 and 100105 each
                // map to their own string resource.
                int retFlag = ret.flag;

                switch (retFlag) {
                    case 1:
                        /* 证件号码已经注册过 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_reg_already"));
                        break;
                    case 2:
                        /* 注册已超限制 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_count_limit"));
                        break;
                    case 3:
                        /* 证件号码无效 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_invalid_id"));
                        break;
                    case 4:
                        /* 生日不符合指定的条件 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_invalid_birth"));
                        break;
                    case 5:
                        /* 名字无效 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_invalid_name"));
                        break;
                    case 6:
                        /* 请求参数无效 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_invalid_para"));
                        break;
                    case 100105:
                        /* 服务器错误 */
                        result = getResources().getString(Res.string("com_tencent_ysdk_real_name_fail_server_error"));
                        break;
                    default:
                        break;
                }
                // Each detail string is used as a format template with the flag as its argument;
                // for an unlisted flag, result still holds the general failure text set above,
                // which is formatted the same way.
                mTipsDes.setText(String.format(result, Integer.valueOf(retFlag)));
                mTipsQQ.setVisibility(View.VISIBLE);
                result = getResources().getString(Res.string("com_tencent_ysdk_real_name_tryagain"));
                mConfirm.setText(result);
                // The retry tag makes confirm only hide the dialog so the form can be corrected
                // and committed again.
                mConfirm.setTag(DIALOG_CONFIRM_TYPE_TRY_AGAIN);
            }
            // Built on the first result and reused; it is not cancelable, so it goes away only
            // through its close or confirm views.
            if (null == mResultDialog) {
                mResultDialog = new Dialog(RegisterRealNameActivity.this, Res.style("com_tencent_ysdk_dialog_theme"));
                mResultDialog.setContentView(dialogView);
                mResultDialog.setCancelable(false);
            }
            mResultDialog.show();
        }
    }

    private void showUserAgreement() {
        // The WebView dialog is built once; later calls only reload the page and show it again.
        if (null == mWebDialog) {
            webDialogView = LayoutInflater.from(this).inflate(Res.layout("com_tencent_ysdk_real_name_webview_dialog"), null);
            int comTencentYsdkRealNameWebviewDialogClose = Res.id("com_tencent_ysdk_real_name_webview_dialog_close");
            View webclose = webDialogView.findViewById(comTencentYsdkRealNameWebviewDialogClose);
            webclose.setOnClickListener(mOnClickListener);
            webView = webDialogView.findViewById(Res.id("com_tencent_ysdk_real_name_webview_dialog_webview"));
            DisplayMetrics display = getResources().getDisplayMetrics();
            // The WebView takes full width and the display height less 200 px, so a 1920 px tall
            // display gives it 1720 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, display.heightPixels - 200);
            webView.setLayoutParams(params);

            // removeJavascriptInterface needs API 11, hence the version guard; any throwable it
            // raises is logged and the dialog is still built.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }

            mWebDialog = new Dialog(RegisterRealNameActivity.this, Res.style("com_tencent_ysdk_dialog_theme"));
            mWebDialog.setContentView(webDialogView);
            mWebDialog.setCancelable(false);
        }
        if (null != webView) {
            // The agreement URL comes from a string resource and is loaded again on every show.
            webView.loadUrl(getResources().getString(Res.string("com_tencent_ysdk_real_name_agreement_url")));
        }
        mWebDialog.show();
    }

    private void hideUserAgreement() {
        if (null != mWebDialog) {
            // Hidden rather than dismissed so the same dialog and WebView are reused on the next
            // show.
            mWebDialog.hide();
        }
    }

    /*
     * 显示设置选择对话框
     */
    private void showSelectDialog(final int selectType) {
        Logger.d("showSelectDialog:" + selectType);
        AlertDialog.Builder dialog = new AlertDialog.Builder(RegisterRealNameActivity.this);

        // Defaults that hold if selectType matches no case: index 0, no target view and no items.
        int index = 0;
        TextView tempViewObj = null;
        String[] tempItems = null;
        int processMsg = 0;

        switch (selectType) {
            case SELECT_TYPE_IDENTITY_TYP:
                tempViewObj = mIdentityType;
                // Refreshes the type marker without a toast before the list opens.
                checkIdentityTypeUserInput(false);
                // The current index preselects the matching list entry.
                index = mIdentityTypeIndex;
                tempItems = getResources().getStringArray(Res.array("com_tencent_ysdk_identity_type_str_arr"));
                processMsg = Res.string("com_tencent_ysdk_real_name_identity_type");
                break;
            default:
                break;
        }
        final TextView paraView = tempViewObj;
        final String[] items = tempItems;

        // Picking an entry writes its text into the target view, stores its index, re-checks so
        // the marker turns to correct, then closes the list.
        dialog.setSingleChoiceItems(tempItems, index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    if (null != paraView) {
                        paraView.setText(items[which]);
                        Logger.d("which:" + which + ";conent:" + items[which]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (selectType) {
                    case SELECT_TYPE_IDENTITY_TYP:
                        mIdentityTypeIndex = which;
                        checkIdentityTypeUserInput(false);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        String tips = "";
        // The title lookup is wrapped, so a failed lookup leaves the list untitled.
        try {
            tips = getResources().getString(processMsg);
            Logger.d("tips", tips);
            dialog.setTitle(tips);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog alert = dialog.create();

        alert.show();
    }

    /*
     * 检查名字是否合法
     */
    private boolean checkNameUserInput(boolean checkBeforeCommit) {
        Logger.d("checkNameUserInput");
        String result = "";
        if (null != mName.getEditableText()) {
            result = mName.getEditableText().toString();
        }

        // A non-empty name sets the marker to correct; otherwise the marker shows required and,
        // only for a commit check, a toast appears. Returns whether the field passed.
        if (!YSDKTextUtils.ckIsEmpty(result)) {
            mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_correct"));
            mNameMust.setVisibility(View.VISIBLE);
            return true;
        } else {
            mNameMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
            mNameMust.setVisibility(View.VISIBLE);
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res.id("com_tencent_ysdk_real_name_act_name_must"));
            }
            return false;
        }
    }

    /*
     * 检查证件类型是否合法
     */
    private boolean checkIdentityTypeUserInput(boolean checkBeforeCommit) {
        Logger.d("checkIdentityTypeUserInput");
        String result = "";
        if (null != mIdentityType.getText()) {
            result = mIdentityType.getText().toString();
        }

        // Reads the displayed type text, which in this code only the selection list sets; the
        // marker and toast follow the same rule as the name check.
        if (!YSDKTextUtils.ckIsEmpty(result)) {
            mIdentityTypeMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_correct"));
            mIdentityTypeMust.setVisibility(View.VISIBLE);
            return true;
        } else {
            mIdentityTypeMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
            mIdentityTypeMust.setVisibility(View.VISIBLE);
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res.id("com_tencent_ysdk_real_name_act_identity_type_must"));
            }
            return false;
        }
    }

    /*
     * 检查证件号码是否合法
     */
    private boolean checkIdentityNumUserInput(boolean checkBeforeCommit) {
        Logger.d("checkIdentityNumUserInput");
        String result = "";
        if (null != mIdentityNum.getEditableText()) {
            result = mIdentityNum.getEditableText().toString();
        }

        // Same rule as the name check, applied to the identity-number field and its marker.
        if (!YSDKTextUtils.ckIsEmpty(result)) {
            mIdentityNumMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_correct"));
            mIdentityNumMust.setVisibility(View.VISIBLE);
            return true;
        } else {
            mIdentityNumMust.setImageResource(Res.drawable("com_tencent_ysdk_real_name_must"));
            mIdentityNumMust.setVisibility(View.VISIBLE);
            if (checkBeforeCommit) {
                showCheckInfoByItemId(Res.id("com_tencent_ysdk_real_name_act_identity_num_must"));
            }
            return false;
        }
    }

    /*
     * 检查用户协议是否合法
     */
    private boolean checkAgreementUserInput(boolean checkBeforeCommit) {
        Logger.d("checkAgreementUserInput");
        // Only the checked state counts; this check changes no marker and can only raise the
        // agreement toast.
        if (mCheckBox.isChecked()) {
            return true;
        }

        if (checkBeforeCommit) {
            showCheckInfoByItemId(Res.id("com_tencent_ysdk_real_name_agreement_check_box"));
        }

        return false;
    }

    /*
     * 不同项目之间的划选框提示
     */
    private void showCheckInfoByItemId(int redId) {
        Logger.d("redId:" + redId);
        int processMsg = -1;
        // Maps the id of the marker or checkbox that failed to its prompt string; the toast uses
        // the application context.
        if (Res.id("com_tencent_ysdk_real_name_agreement_check_box") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_agreement_tips");
        } else if (Res.id("com_tencent_ysdk_real_name_act_name_must") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_name");
        } else if (Res.id("com_tencent_ysdk_real_name_act_identity_type_must") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_identity_type");
        } else if (Res.id("com_tencent_ysdk_real_name_act_identity_num_must") == redId) {
            processMsg = Res.string("com_tencent_ysdk_real_name_identity_num");
        }

        String tips = getResources().getString(processMsg);
        Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
    }

    /*
     * 返回
     */
    private void goBack() {
        // Reports success if a registration has succeeded, otherwise a cancellation, so leaving by
        // the back button or back key sends a result.
        if (!mHasSuccRegisterRealName) {
            notifyRegisterRealNameResultFailed();
        } else {
            notifyRegisterRealNameResultSucc();
            Logger.d("mHasSuccRegisterRealName is true");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports the result, then super handles the key, which by default closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key returns false and is left unhandled.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
