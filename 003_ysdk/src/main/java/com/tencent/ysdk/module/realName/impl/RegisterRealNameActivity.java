/*
 * Hosts the screen where a user enters a name, an identity type and an identity number, accepts an
 * agreement and submits them through RealNameApi. onCreate loads resources and binds views; button
 * clicks go through one clickListener that dispatches on the view id. commitRealName validates the
 * fields in order, shows a progress dialog and sends a RegisterRequest. RegisterResultCallback
 * fills the pre-inflated result view and sets registerSucceeded. The back button, the result
 * dialog's close view and its action button then read that flag to report success or cancellation
 * through RealNameApi.
 */
package com.tencent.ysdk.module.realName.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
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
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameRegisterListener;
import com.tencent.ysdk.module.realName.impl.request.RegisterRequest;
import com.tencent.ysdk.module.realName.impl.view.RealNameResources;

/**
 * YSDK实名注册activity
 *
 */
public class RegisterRealNameActivity extends Activity {
    /**
     * 提示信息
     */
    private TextView titleText;

    /**
     * 实名认定的姓名
     */
    EditText nameInput;

    /**
     * 姓名输入状态
     */
    ImageView nameStatusIcon;
    /**
     * 实名身份类型
     */
    private TextView identityTypeText;

    /**
     * 实名身份类型状态
     */
    private ImageView identityTypeStatusIcon;
    /**
     * 实名认定的身份号码
     */
    EditText identityNumInput;

    /**
     * 身份号码输入状态
     */
    ImageView identityNumStatusIcon;

    /**
     * 用户协议的文本
     */
    private TextView agreementText;

    /**
     * 用户协议CheckBox
     */
    private CheckBox agreementCheckBox;

    /**
     * 用户协议的WebView
     */
    private WebView agreementWebView;

    /**
     * 提交请求后的进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 查看结果对话框
     */
    private Dialog resultDialog;

    /**
     * 关闭按钮
     */
    private View backView;

    /**
     * 提交按钮
     */
    private View commitView;

    /**
     * 关闭查看结果对话框按钮
     */
    private View closeView;

    /**
     * 提交结果的icon
     */
    private ImageView resultIcon;

    /**
     * 提交结果的title
     */
    private TextView resultTitle;

    /**
     * 提交结果的描述
     */
    private TextView resultDesc;

    /**
     * 查看结果对话内容的视图
     */
    private View resultView;

    /**
     * 查看结果对话框Footer
     */
    private View resultFooter;

    /**
     * 查看结果对话框操作按钮
     */
    private Button actionButton;

    /**
     * 用户协议对话框
     */
    private Dialog agreementDialog;

    /**
     * 用户协议对话框内容的视图
     */
    private View agreementDialogView;

    /**
     * 选中的证件类型下标
     */
    private int identityTypeIndex;

    /**
     * 是否已实名注册成功
     */
    private boolean registerSucceeded = false;


    /**
     * RealNameResources.init runs before setContentView because the layout id comes from it. Any
     * exception from initView is printed and swallowed, so the screen can stay up with some
     * listeners unbound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("YSDK_RealName", "onCreate");
        RealNameResources.init(this.getResources(), this.getPackageName());
        setContentView(RealNameResources.mainLayout);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and listener. The result layout is inflated here but only shown later. The
     * watchers are attached before nameStatusIcon and identityNumStatusIcon are looked up, which
     * is why the watchers null-check those icons.
     */
    private void initView() {
        Logger.debug("YSDK_RealName", "initView");
        ePlatform platform = RealNameApi.getInstance().getUserLoginPltform();
        // platName stays empty when the login platform is neither of the two handled values.
        String platName = "";
        if (platform == ePlatform.QQ) {
            platName = this.getResources().getString(RealNameResources.stringQqPlatform);
        } else if (platform == ePlatform.WX) {
            platName = this.getResources().getString(RealNameResources.stringWxPlatform);
        }

        Logger.debug("YSDK_RealName", "platName:" + platName);
        int color = this.getResources().getColor(RealNameResources.colorNickname);
        // The nickname is wrapped in a font tag so that Html.fromHtml can style it inside the
        // title.
        String htmlNick = "<font color='" + color + "'> " + RealNameApi.getInstance().getUserNickname() + " </font>";

        titleText = (TextView) this.findViewById(RealNameResources.idTitle);
        // The title view's layout text serves as the format pattern. It receives the platform name
        // first, then the nickname markup.
        titleText.setText(Html.fromHtml(String.format(titleText.getText().toString(), platName, htmlNick)));
        // Inflated with no parent. The same view instance later becomes resultDialog's content, so
        // its children are bound once here.
        resultView = LayoutInflater.from(this).inflate(RealNameResources.resultLayout, null);
        closeView = resultView.findViewById(RealNameResources.idResultClose);
        closeView.setOnClickListener(clickListener);
        resultFooter = resultView.findViewById(RealNameResources.idResultFooter);
        resultFooter.setOnClickListener(clickListener);
        resultIcon = (ImageView) resultView.findViewById(RealNameResources.idResultIcon);
        resultTitle = (TextView) resultView.findViewById(RealNameResources.idResultTitle);
        resultDesc = (TextView) resultView.findViewById(RealNameResources.idResultDesc);
        actionButton = (Button) resultView.findViewById(RealNameResources.idResultAction);
        actionButton.setOnClickListener(clickListener);
        nameInput = (EditText) this.findViewById(RealNameResources.idNameInput);
        nameInput.addTextChangedListener(nameWatcher);
        nameStatusIcon = (ImageView) this.findViewById(RealNameResources.idNameStatus);
        identityTypeText = (TextView) this.findViewById(RealNameResources.idIdentityType);
        identityTypeText.setOnClickListener(clickListener);
        identityTypeStatusIcon = (ImageView) this.findViewById(RealNameResources.idIdentityTypeStatus);
        identityNumInput = (EditText) this.findViewById(RealNameResources.idIdentityNumInput);
        identityNumInput.addTextChangedListener(identityNumWatcher);
        identityNumStatusIcon = (ImageView) this.findViewById(RealNameResources.idIdentityNumStatus);
        agreementCheckBox = (CheckBox) this.findViewById(RealNameResources.idAgreementCheckBox);
        agreementText = (TextView) this.findViewById(RealNameResources.idAgreement);
        agreementText.setOnClickListener(clickListener);

        backView = this.findViewById(RealNameResources.idBack);
        backView.setOnClickListener(clickListener);
        commitView = this.findViewById(RealNameResources.idCommit);
        commitView.setOnClickListener(clickListener);
    }

    /**
     * Reports success to RealNameApi with ret 0 and flag 0. It is reached from the close view, the
     * action button (tag 1) and the back key once registerSucceeded is true.
     */
    private void notifyRegisterSucceeded() {
        BaseRet ret = new BaseRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "user register real name succ ";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /**
     * Reports cancellation with ret 1 and flag 3101. handleExit uses it whenever registration has
     * not succeeded.
     */
    private void notifyRegisterCanceled() {
        BaseRet ret = new BaseRet();
        ret.ret = 1;
        ret.flag = 3101;
        ret.msg = "user cancle register real name";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /**
     * Elsewhere the dialogs are only hidden, so each one still held is dismissed here to release
     * its window along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != agreementDialog) {
            agreementDialog.dismiss();
        }
        if (null != resultDialog) {
            resultDialog.dismiss();
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each call creates a new ProgressDialog and replaces the field. onRegisterResult hides it
     * afterwards.
     */
    private void showCommitProgress() {
        int commitStrRes = RealNameResources.getResId(this.getResources(),
                "com_tencent_ysdk_real_name_commit_progress_msg", "string", this.getPackageName());
        progressDialog = ProgressDialog.show(this, null,
                this.getResources().getString(commitStrRes));
        // A back press hides the dialog. Returning false leaves the key event to the dialog's
        // default handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.hide();
                }
                return false;
            }
        });
    }

    /**
     * Only hides the dialog. The instance is kept, and onDestroy dismisses it later.
     */
    private void hideCommitProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * 显示用户协议Dialog
     */
    private void showAgreement() {
        if (agreementDialog == null) {
            int loadLayout = com.tencent.ysdk.libware.res.ResourceUtil.getResId(this
                            .getResources(), "com_tencent_ysdk_real_name_webview_dialog", "layout",
                    getPackageName());
            agreementDialogView = LayoutInflater
                    .from(RegisterRealNameActivity.this)
                    .inflate(loadLayout, null);
            int closeViewId = RealNameResources.getResId(this.getResources(), "com_tencent_ysdk_real_name_webview_dialog_close",
                    "id", this.getPackageName());
            agreementDialogView.findViewById(closeViewId).setOnClickListener(clickListener);
            agreementWebView = (WebView) agreementDialogView.findViewById(RealNameResources.idAgreementWebView);
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            // The WebView fills the width and takes the screen height minus 200 pixels; for
            // example, a 1920-pixel-tall screen gives 1720.
            LinearLayout.LayoutParams webLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dm.heightPixels - 200);
            agreementWebView.setLayoutParams(webLP);
            // removeJavascriptInterface exists from API level 11, hence the guard. Any Throwable
            // is printed so the dialog is still built.
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    agreementWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                    agreementWebView.removeJavascriptInterface("accessibility");
                    agreementWebView
                            .removeJavascriptInterface("accessibilityTraversal");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            agreementDialog = new Dialog(this, RealNameResources.styleDialog);
            agreementDialog.setContentView(agreementDialogView);
            // Not cancelable, so the back key does not close it. It closes only through the close
            // view, whose clicks go to clickListener.
            agreementDialog.setCancelable(false);
        }
        if (agreementWebView != null) {
            agreementWebView.loadUrl(getResources().getString(RealNameResources.stringAgreementUrl));
        }
        agreementDialog.show();
    }

    private void hideAgreement() {
        if (agreementDialog != null) {
            agreementDialog.hide();
        }
    }

    /**
     * Only dialogType 1 is handled. For any other value, items is null and tipRes stays 0.
     * getString(0) then throws; the exception is caught and printed, and the dialog shows without
     * a title.
     */
    private void showIdentityTypeDialog(final int dialogType) {

        Logger.log("showSelectDialog:" + dialogType);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final TextView targetView;
        final String[] items;
        int selected = 0;
        int tipRes = 0;
        String content = "";
        switch (dialogType) {
            case 1:
                // Refreshes the type status icon before the list opens. Passing false means no
                // toast.
                checkIdentityTypeInput(false);
                targetView = identityTypeText;
                // Preselects the previously chosen entry, which is 0 until the user picks.
                selected = identityTypeIndex;
                items = this.getResources().getStringArray(RealNameResources.arrayIdentityTypes);
                tipRes = RealNameResources.getResId(this.getResources(), "com_tencent_ysdk_real_name_identity_type",
                        "string", this.getPackageName());


                break;
            default:
                targetView = null;
                items = null;
                break;
        }
        // The labels come from the string array named by arrayIdentityTypes. Their position is
        // what gets submitted.
        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (targetView != null) {
                        // Only the label is shown in the view. The index is stored separately
                        // below, because that index is what commitRealName sends.
                        targetView.setText(items[which]);
                        Logger.log("which:" + which + ";conent:" + items[which]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (dialogType) {
                    case 1:
                        // The chosen position becomes the submitted type, and the recheck turns
                        // the status icon to ok once the label is non-empty.
                        identityTypeIndex = which;
                        checkIdentityTypeInput(false);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        String title = "";
        try {
            title = this.getResources().getString(tipRes);
            Logger.debug("tips", title);
            builder.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.create().show();
    }


    /**
     * 提交实名信息
     */
    private void commitRealName() {
        Logger.log("commitNameAuth");
        if (checkNameInput(true) && checkIdentityTypeInput(true) && checkIdentityNumInput(true)
                && checkAgreementInput(true)) {
            // The progress dialog opens before the request and stays until RegisterResultCallback
            // hides it.
            showCommitProgress();
            Logger.log("check result is ok");
            RegisterRequest request = new RegisterRequest();


            // The name and number are trimmed only here; the checks test the untrimmed text.
            request.name = nameInput.getEditableText().toString().trim();
            // The type is sent as its list position in decimal; for example, the second entry
            // becomes "1".
            request.identityType = String.valueOf(identityTypeIndex);
            request.identityNum = identityNumInput.getEditableText().toString().trim();


            // A new callback is created for each submission. All callbacks share the activity's
            // result views and registerSucceeded.
            RegisterResultCallback listener = new RegisterResultCallback();
            RealNameApi.getInstance().registerRealName(
                    request, listener);
        }
    }

    /**
     * 用户点击按钮的响应
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == RealNameResources.idBack) { // back
                // Success or cancellation is reported before finish(), so the result reaches
                // RealNameApi while the activity is still open.
                handleExit();
                RegisterRealNameActivity.this.finish();
            } else if (v.getId() == RealNameResources.idCommit) { // btn_commit
                Logger.log("commitNameAuth");
                commitRealName();
            } else if (v.getId() == RealNameResources.idAgreement) {
                Logger.log("showUserAgreement");
                showAgreement();
            } else if (v.getId() == RealNameResources.idHideAgreement) {
                Logger.log("hideUserAgreement");
                hideAgreement();
            } else if (v.getId() == RealNameResources.idHideAgreement) {
                Logger.log("hideUserAgreement");
                hideAgreement();
            } else if (v.getId() == RealNameResources.idIdentityType) {
                // 1 selects the identity-type list, the only type showIdentityTypeDialog handles.
                showIdentityTypeDialog(1);
            } else if (v.getId() == RealNameResources.idResultFooter) {// 点击提交结果页面的底部不做处理
            } else if (v.getId() == RealNameResources.idResultClose) {// 点击提交结果页面的关闭按钮
                // The dialog is hidden rather than dismissed, so it can be shown again after a
                // retry.
                if (resultDialog != null) {
                    resultDialog.hide();
                }

                if (registerSucceeded) { // 认定成功后关闭结果页面
                    // 通知游戏注册实名成功
                    notifyRegisterSucceeded();
                    // 同时退出注册Activity
                    RegisterRealNameActivity.this.finish();
                }

            } else if (v.getId() == RealNameResources.idResultAction) {// 点击提交结果页面中的操作按钮
                // The tag is null until a result arrives. RegisterResultCallback sets it to 1 on
                // success and 2 on failure.
                if (v.getTag() == null) {
                    if (resultDialog != null) {
                        resultDialog.hide();
                    }
                } else {
                    int type = (Integer) v.getTag();
                    // On tag 1 the activity reports success and finishes. Any other tag only hides
                    // the dialog, so the user can edit the fields and submit again.
                    if (type == 1) { // 认定成功
                        // 通知游戏注册实名成功
                        notifyRegisterSucceeded();
                        RegisterRealNameActivity.this.finish();
                    } else {
                        if (resultDialog != null) {
                            resultDialog.hide();
                        }
                    }
                }
            }


        }
    };


    /**
     * Mirrors NameWatcher for the identity number field, but uses the drawableInputError and
     * drawableClear images. A tap on the clear icon calls setText(""), which re-enters this
     * watcher and shows the error image.
     */
    private TextWatcher identityNumWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString())) {
                if (identityNumStatusIcon != null) {
                    identityNumStatusIcon.setImageResource(RealNameResources.drawableInputError);
                    identityNumStatusIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (identityNumStatusIcon != null) {
                    identityNumStatusIcon.setImageResource(RealNameResources.drawableClear);
                    identityNumStatusIcon.setVisibility(View.VISIBLE);
                    identityNumStatusIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            identityNumInput.setText("");

                        }
                    });
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (TextUtils.isEmpty(s.toString())) {
                if (identityNumStatusIcon != null) {
                    identityNumStatusIcon.setImageResource(RealNameResources.drawableInputError);
                    identityNumStatusIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                if (identityNumStatusIcon != null) {
                    identityNumStatusIcon.setImageResource(RealNameResources.drawableInputError);
                    identityNumStatusIcon.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Built during field initialisation, before initView assigns any views. NameWatcher therefore
     * reads the activity's fields only when a callback fires.
     */
    private TextWatcher nameWatcher = new NameWatcher(this);


    /**
     * Sets the ok or error icon on every call, but shows the toast only when isCommit is true.
     * commitRealName passes true.
     */
    private boolean checkNameInput(boolean isCommit) {
        Logger.log("checkNameUserInput");
        String inputName = "";
        if (nameInput.getEditableText() != null) {
            inputName = nameInput.getEditableText().toString();
        }

        // A null Editable leaves inputName as "", so it takes the error branch.
        if (!StringUtil.isEmpty(inputName)) {
            nameStatusIcon.setImageResource(RealNameResources.drawableInputOk);
            nameStatusIcon.setVisibility(View.VISIBLE);
            return true;
        } else {
            nameStatusIcon.setImageResource(RealNameResources.drawableInputError);
            nameStatusIcon.setVisibility(View.VISIBLE);

            if (isCommit) {
                showInputTip(RealNameResources.idNameStatus);
            }
            return false;
        }
    }

    /**
     * Checks the label text, not identityTypeIndex. The check passes whenever the label has any
     * text, including layout text shown before a pick, in which case the index is still 0.
     */
    private boolean checkIdentityTypeInput(boolean isCommit) {
        Logger.log("checkIdentityTypeUserInput");
        String inputDate = "";
        if (identityTypeText.getText() != null) {
            inputDate = identityTypeText.getText().toString();
        }

        if (!StringUtil.isEmpty(inputDate)) {
            identityTypeStatusIcon.setImageResource(RealNameResources.drawableInputOk);
            identityTypeStatusIcon.setVisibility(View.VISIBLE);
            return true;
        } else {
            identityTypeStatusIcon.setImageResource(RealNameResources.drawableInputError);
            identityTypeStatusIcon.setVisibility(View.VISIBLE);

            if (isCommit) {
                showInputTip(RealNameResources.idIdentityTypeStatus);
            }
            return false;
        }
    }

    /**
     * Same pattern as checkNameInput, applied to the identity number field and its status icon.
     */
    private boolean checkIdentityNumInput(boolean isCommit) {
        Logger.log("checkIdentityNumUserInput");
        String inputDate = "";
        if (identityNumInput.getEditableText() != null) {
            inputDate = identityNumInput.getEditableText().toString();
        }

        if (!StringUtil.isEmpty(inputDate)) {
            identityNumStatusIcon.setImageResource(RealNameResources.drawableInputOk);
            identityNumStatusIcon.setVisibility(View.VISIBLE);
            return true;
        } else {
            identityNumStatusIcon.setImageResource(RealNameResources.drawableInputError);
            identityNumStatusIcon.setVisibility(View.VISIBLE);
            if (isCommit) {
                showInputTip(RealNameResources.idIdentityNumStatus);
            }
            return false;
        }
    }

    /**
     * Unlike the other checks, this changes no icon. It only shows the agreement tip when isCommit
     * is true.
     */
    private boolean checkAgreementInput(boolean isCommit) {
        Logger.log("checkAgreementUserInput");
        if (agreementCheckBox.isChecked()) {
            return true;
        } else {
            if (isCommit) {
                showInputTip(RealNameResources.idAgreementCheckBox);
            }
            return false;
        }
    }


    /**
     * Maps one of four view ids to a tip string resolved by name. Any other id leaves tipRes at
     * -1, and getString then throws. All current callers pass only those four ids.
     */
    private void showInputTip(int redId) {
        Logger.log("redId:" + redId);
        int tipRes = -1;
        if (RealNameResources.idAgreementCheckBox == redId) { // 用户协议
            tipRes = RealNameResources.getResId(getResources(),
                    "com_tencent_ysdk_real_name_agreement_tips", "string", getPackageName());

        } else if (RealNameResources.idNameStatus == redId) { // 姓名
            tipRes = RealNameResources.getResId(getResources(),
                    "com_tencent_ysdk_real_name_name", "string", getPackageName());
        } else if (RealNameResources.idIdentityTypeStatus == redId) {// 证件类型
            tipRes = RealNameResources.getResId(getResources(),
                    "com_tencent_ysdk_real_name_identity_type", "string", getPackageName());
        } else if (RealNameResources.idIdentityNumStatus == redId) {// 证件内容
            tipRes = RealNameResources.getResId(getResources(),
                    "com_tencent_ysdk_real_name_identity_num", "string", getPackageName());
        }

        // The application context is used for the toast, so it is not tied to this activity's
        // window.
        final String tip = this.getResources().getString(tipRes);
        Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }


    /*
     * 返回键处理逻辑
     */
    private void handleExit() {
        // registerSucceeded is set only by onRegisterResult, so leaving before any successful
        // result always reports cancellation.
        if (!registerSucceeded) {
            notifyRegisterCanceled();
        } else {// 认定成功后退出，通知游戏注册实名成功
            notifyRegisterSucceeded();
            Logger.log("mHasSuccRegisterRealName is true");
        }
    }

    /*
     * 重载真实返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleExit reports the outcome, then super.onKeyDown runs the default back handling,
        // which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning false leaves the menu key unhandled, without the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the shared result view from a BaseRet and shows it in resultDialog. It also sets
     * registerSucceeded and the action button's tag, which the click handler and handleExit read
     * later.
     */
    private class RegisterResultCallback implements RealNameRegisterListener {

        @Override
        public void onRegisterResult(BaseRet ret) {
            // The progress dialog is hidden first, before the result dialog opens.
            hideCommitProgress();
            if (0 == ret.ret) {
                // Read later by the close view branch and by handleExit to decide which outcome to
                // report.
                registerSucceeded = true;
                final int icomRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_success", "drawable", getPackageName());
                resultIcon.setImageResource(icomRes);
                int titleRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_success", "string", getPackageName());
                String title = getResources().getString(titleRes);
                resultTitle.setText(title);
                int descRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_success_des", "string", getPackageName());
                String desc = getResources().getString(descRes);
                resultDesc.setText(desc);
                // The footer is hidden on success and shown on failure.
                resultFooter.setVisibility(View.GONE);
                int actionRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_login", "string", getPackageName());
                String action = getResources().getString(actionRes);
                actionButton.setText(action);
                // Tag 1 makes the action button report success and finish the activity.
                actionButton.setTag(1);

            } else {
                registerSucceeded = false;

                final int icomRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_warning", "drawable", getPackageName());
                resultIcon.setImageResource(icomRes);
                int titleRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_fail", "string", getPackageName());
                String title = getResources().getString(titleRes);
                resultTitle.setText(title);


                // Flags 1 to 6 and 100105 each select a specific string as the description. Any
                // other flag keeps the generic failure title as the description pattern.
                switch (ret.flag) {
                    case 1:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_reg_already", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    case 2:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_count_limit", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    case 3:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_invalid_id", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    case 4:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_invalid_birth", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    case 5:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_invalid_name", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    case 6:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_invalid_para", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    case 100105:
                        titleRes = RealNameResources.getResId(getResources(),
                                "com_tencent_ysdk_real_name_fail_server_error", "string", getPackageName());
                        title = getResources().getString(titleRes);
                        break;
                    default:
                        break;
                }

                // The chosen string is used as a format pattern with ret.flag as its argument. If
                // the string has no placeholder, String.format ignores the extra argument.
                resultDesc.setText(String.format(title, ret.flag));
                resultFooter.setVisibility(View.VISIBLE);
                int actionRes = RealNameResources.getResId(getResources(),
                        "com_tencent_ysdk_real_name_tryagain", "string", getPackageName());
                String action = getResources().getString(actionRes);
                actionButton.setText(action);
                // Tag 2 makes the action button only hide the dialog, so the user can try again.
                actionButton.setTag(2);

            }

            // 注册实名的结果
            if (resultDialog == null) {
                // Created on the first result and reused afterwards. Each later result rewrites
                // the same resultView children before show().
                resultDialog = new Dialog(RegisterRealNameActivity.this,
                        RealNameResources.styleDialog);
                resultDialog.setContentView(resultView);
                // Not cancelable, so the dialog closes only through the close view or the action
                // button.
                resultDialog.setCancelable(false);
            }
            resultDialog.show();
        }

    }
}
