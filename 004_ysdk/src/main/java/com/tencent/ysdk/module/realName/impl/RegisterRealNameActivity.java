/*
 * Collects a real name, an identity type picked from a list and an identity number, and sends them
 * through RealNameApi.registerRealName with a callback that shows the outcome in a popup. The form
 * widgets come from the activity layout. The popup widgets come from the separately inflated
 * dialogView, which is wrapped in one reusable Dialog when the first result arrives. Every
 * clickable view shares buttonClickListener, which routes by view id. The shared registerSucceeded
 * flag decides whether leaving the screen reports success (ret 0) or cancellation (ret 1, flag
 * 3101) back to RealNameApi before finish().
 */
package com.tencent.ysdk.module.realName.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.tencent.ysdk.libware.res.ResourceUtil;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameListener;
import com.tencent.ysdk.module.realName.impl.request.RealNameRequest;
import com.tencent.ysdk.module.realName.impl.view.RealNameResIds;

public class RegisterRealNameActivity extends Activity {
    /**
     * The result popup's content: close view, icon, title, description, detail view and action
     * button. It is inflated once in initViews and attached to resultDialog only when the first
     * registration result arrives.
     */
    private View dialogView;
    /**
     * Created lazily by RegisterResultCallback and reused for every later result. Click handlers
     * only hide it, and onDestroy dismisses it.
     */
    private Dialog resultDialog;
    /**
     * Reassigned to a new ProgressDialog on each submit; stays null until the first submit.
     */
    private ProgressDialog progressDialog;

    private View agreementDialogView;
    private View dialogCloseView;
    private View resultDetailView;

    private ImageView resultIcon;
    private TextView resultTitle;
    private TextView resultDescription;
    private Button actionButton;

    EditText nameInput;
    ImageView nameStatusIcon;

    private TextView identityTypeText;
    /**
     * Position of the chosen option in the identityTypeOptions array. It starts at 0 and is sent
     * as a decimal string, so picking the third option sends "2".
     */
    private int identityTypeIndex;
    private ImageView identityTypeStatusIcon;

    EditText identityNumberInput;
    ImageView identityNumberStatusIcon;

    private CheckBox agreementCheckBox;
    private TextView agreementLink;
    private View submitView;
    private View cancelView;

    private WebView agreementWebView;

    private Dialog agreementDialog;

    /**
     * Written only by RegisterResultCallback: true after a ret of 0, false after any other result.
     * The cancel and popup-close handlers read it to choose which notification to send.
     */
    private boolean registerSucceeded = false;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logWithTag("YSDK_RealName", "onCreate");
        // Called with this activity's resources and package name before setContentView and
        // initViews read any RealNameResIds field.
        RealNameResIds.init(getResources(), this.getPackageName());
        setContentView(RealNameResIds.activityLayout);

        initViews();
    }


    private void initViews() {
        Logger.logWithTag("YSDK_RealName", "initView");
        // Stays empty for any platform other than QQ or WX, so the title then gets an empty first
        // format argument.
        String platName = "";
        ePlatform platform = RealNameApi.getInstance().getUserLoginPltform();
        if(platform == ePlatform.QQ){
            platName = this.getResources().getString(RealNameResIds.qqPlatformName);
        } else if(platform == ePlatform.WX){
            platName = this.getResources().getString(RealNameResIds.wxPlatformName);
        }
        Logger.logWithTag("YSDK_RealName", "platName:"+platName);
        int platNameColor = this.getResources().getColor(RealNameResIds.nicknameColor);
        // The nickname is wrapped in a font tag, padded with spaces, so that Html.fromHtml below
        // can colour it inside the title.
        String platNameHtml = "<font color='" + platNameColor + "'> " + RealNameApi.getInstance().getUserNickname() + " </font>";

        titleText = (TextView) this.findViewById(RealNameResIds.titleTextId);
        // The title text from the layout serves as the format pattern, with the platform name as
        // the first argument and the HTML nickname as the second. The formatted result is then
        // parsed as HTML.
        titleText.setText(Html.fromHtml(String.format((String) titleText.getText(), platName, platNameHtml)));

        // Inflated with no parent; it is not displayed until resultDialog.setContentView wraps it.
        dialogView = LayoutInflater.from(this).inflate(RealNameResIds.dialogLayout, null);
        dialogCloseView = dialogView.findViewById(RealNameResIds.dialogCloseId);
        // One listener serves every clickable view in the form and the popups; onClick tells them
        // apart by getId().
        dialogCloseView.setOnClickListener(buttonClickListener);

        // 审核失败的详细内容
        resultDetailView = dialogView.findViewById(RealNameResIds.resultDetailViewId);
        // Registered so its clicks reach the shared listener, whose branch for this id
        // deliberately does nothing.
        resultDetailView.setOnClickListener(buttonClickListener);

        resultIcon = (ImageView) dialogView.findViewById(RealNameResIds.resultIconId);
        resultTitle = (TextView) dialogView.findViewById(RealNameResIds.resultTitleId);
        resultDescription = (TextView) dialogView.findViewById(RealNameResIds.resultDescriptionId);
        actionButton = (Button) dialogView.findViewById(RealNameResIds.actionButtonId);
        // What this button does depends on the tag set by RegisterResultCallback: 1 after success,
        // 2 after failure.
        actionButton.setOnClickListener(buttonClickListener);

        nameInput = (EditText) this.findViewById(RealNameResIds.nameInputId);
        // The watcher switches nameStatusIcon between the error icon and a clear-field button as
        // the user types.
        nameInput.addTextChangedListener(nameWatcher);
        nameStatusIcon = (ImageView) this.findViewById(RealNameResIds.nameStatusIconId);

        identityTypeText = (TextView) this.findViewById(RealNameResIds.identityTypeTextId);
        // The identity type TextView acts as a button that opens the single-choice dialog in mode
        // 1.
        identityTypeText.setOnClickListener(buttonClickListener);
        identityTypeStatusIcon = (ImageView) this.findViewById(RealNameResIds.identityTypeStatusIconId);

        identityNumberInput = (EditText) this.findViewById(RealNameResIds.identityNumberInputId);
        identityNumberInput.addTextChangedListener(identityNumberWatcher);
        identityNumberStatusIcon = (ImageView) this.findViewById(RealNameResIds.identityNumberStatusIconId);

        agreementCheckBox = (CheckBox) this.findViewById(RealNameResIds.agreementCheckBoxId);

        agreementLink = (TextView) this.findViewById(RealNameResIds.agreementLinkId);
        agreementLink.setOnClickListener(buttonClickListener);
        cancelView = this.findViewById(RealNameResIds.cancelId);
        cancelView.setOnClickListener(buttonClickListener);
        submitView = this.findViewById(RealNameResIds.submitId);
        submitView.setOnClickListener(buttonClickListener);

    }

    /**
     * Reports ret 0, flag 0 to RealNameApi. Every caller follows it with finish(), so success is
     * reported once as the screen closes.
     */
    private void notifyRegisterSuccess() {
        BaseRet ret = new BaseRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "user register real name succ ";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /**
     * Reports ret 1, flag 3101. It is sent only from the cancel button while registerSucceeded is
     * false.
     */
    private void notifyRegisterCancel() {
        BaseRet ret = new BaseRet();
        ret.ret = 1;
        ret.flag = 3101;
        ret.msg = "user cancle register real name";
        RealNameApi.getInstance().notifyRegisterRealName(ret);
    }

    /**
     * Click handlers elsewhere only hide these dialogs, so any that were created are dismissed
     * here. Each is null if the user never reached it.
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
     * Looks up the message string by resource name and creates a fresh ProgressDialog, overwriting
     * the field.
     */
    private void showCommitProgress() {
        int resId = RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_commit_progress_msg", "string", this.getPackageName());
        progressDialog = ProgressDialog.show(this, null, this.getResources().getString(resId));

        // The back key hides the progress dialog. Returning false leaves the event unconsumed, so
        // normal key handling still runs.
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
     * Called from RegisterResultCallback. The null check covers a result arriving when no progress
     * dialog has been created.
     */
    private void dismissCommitProgress() {
        if(progressDialog != null){
            progressDialog.hide();
        }
    }

    private void commitRealNameAuth() {
        Logger.log("commitNameAuth");

        // stops at the first invalid input so only one tip is shown
        if (this.checkNameInput(true) && this.checkIdentityTypeInput(true) && this.checkIdentityNumberInput(true) && this.checkAgreementChecked(true)) {
            // Shown before the request is sent. It stays up until RegisterResultCallback calls
            // dismissCommitProgress.
            showCommitProgress();

            Logger.log("check result is ok");
            RealNameRequest req = new RealNameRequest();
            req.name = nameInput.getText().toString();
            // The index is sent as text; the second option, for example, is sent as "1".
            req.identityType = String.valueOf(identityTypeIndex);
            req.identityNumber = identityNumberInput.getText().toString();

            // The callback fills and shows the result popup and sets registerSucceeded.
            RegisterResultCallback callback = new RegisterResultCallback();
            RealNameApi.getInstance().registerRealName(req, callback);
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Matches case 1 in showIdentityTypeDialog, the only mode that fills the dialog with
        // options.
        private int defaultMode = 1;

        @Override
        public void onClick(View v) {
            if (v.getId() == RealNameResIds.cancelId) {
                // After a successful registration, even leaving through cancel reports success
                // rather than cancellation.
                if (!registerSucceeded) {
                    notifyRegisterCancel();
                } else {
                    notifyRegisterSuccess();
                    Logger.log("mHasSuccRegisterRealName is true");
                }
                RegisterRealNameActivity.this.finish();
            } else if (v.getId() == RealNameResIds.submitId) {
                Logger.log("commitNameAuth");
                commitRealNameAuth();
            } else if (v.getId() == RealNameResIds.agreementLinkId) {
                Logger.log("showUserAgreement");
                showUserAgreement();
            } else if (v.getId() == RealNameResIds.agreementCloseId) {
                Logger.log("hideUserAgreement");
                hideUserAgreement();
            } else if (v.getId() == RealNameResIds.agreementCloseId) {
                Logger.log("hideUserAgreement");
                hideUserAgreement();
            } else if (v.getId() == RealNameResIds.identityTypeTextId) {
                showIdentityTypeDialog(defaultMode);
            } else if (v.getId() == RealNameResIds.resultDetailViewId) {
                // clicks on the detail view do nothing
            } else if (v.getId() == RealNameResIds.dialogCloseId) {
                // On failure, closing the popup leaves the user on the form to correct input. On
                // success, it reports and closes the activity.
                if (resultDialog != null) {
                    resultDialog.hide();
                }
                if (registerSucceeded) {
                    notifyRegisterSuccess();
                    RegisterRealNameActivity.this.finish();
                }
            } else if (v.getId() == RealNameResIds.actionButtonId) {
                // The tag is 1 only after a success result. A tag of 2, or no tag before any
                // result, just hides the popup so the form can be resubmitted.
                if(v.getTag() != null && (Integer)v.getTag() == 1){
                    notifyRegisterSuccess();
                    RegisterRealNameActivity.this.finish();
                }else {
                    if (resultDialog != null) {
                        resultDialog.hide();
                    }
                }
            }
        }
    };


    /**
     * Builds the agreement dialog on the first call and reuses it later. The page is reloaded
     * every time the dialog is shown.
     */
    private void showUserAgreement() {
        if (agreementDialog == null) {
            int layoutId = ResourceUtil.getResId(this.getResources(), "com_tencent_ysdk_real_name_webview_dialog", "layout", this.getPackageName());
            agreementDialogView = LayoutInflater.from(this).inflate(layoutId, null);
            // The close view is looked up by resource name and wired to the shared click listener.
            int webviewCloseId = RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_webview_dialog_close", "id", this.getPackageName());
            agreementDialogView.findViewById(webviewCloseId).setOnClickListener(this.buttonClickListener);
            agreementWebView = (WebView) agreementDialogView.findViewById(RealNameResIds.agreementWebViewId);

            DisplayMetrics mDm = this.getResources().getDisplayMetrics();
            // The WebView fills the width and is 200 px shorter than the screen height, so a 1920
            // px screen gives a height of 1720 px.
            LinearLayout.LayoutParams wvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mDm.heightPixels - 200);
            agreementWebView.setLayoutParams(wvLp);
            agreementDialog = new Dialog(this, RealNameResIds.dialogTheme);
            agreementDialog.setContentView(agreementDialogView);
            // Not cancelable, so the back key does not close it; only the close view's click does.
            agreementDialog.setCancelable(false);
        }
        if (agreementWebView != null) {
            // Loading the URL on every show means the agreement page starts again from its top.
            agreementWebView.loadUrl(this.getResources().getString(RealNameResIds.agreementUrl));
        }
        agreementDialog.show();
    }

    /**
     * Hides rather than dismisses, so the dialog and its WebView stay built for the next
     * showUserAgreement call.
     */
    private void hideUserAgreement() {
        if (agreementDialog != null) {
            agreementDialog.hide();
        }
    }

    /**
     * type selects which field the chooser edits. Only 1 (identity type) sets a target, options
     * and title; any other value leaves options null and tipResId 0.
     */
    private void showIdentityTypeDialog(int type) {
        Logger.log("showSelectDialog:" + type);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView target = null;
        int defIndex = 0;
        String[] options = null;
        String tip = "";
        int tipResId= 0;
        switch (type) {
            case 1:
                // Refreshes the status icon before the chooser opens, without a toast.
                this.checkIdentityTypeInput(false);
                target = identityTypeText;
                // The current selection is preselected, which is the first option before any pick.
                defIndex = identityTypeIndex;

                options = getResources().getStringArray(RealNameResIds.identityTypeOptions);
                tipResId= RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_identity_type", "string", getPackageName());
                break;
            default:
                break;
        }

        final TextView finalTarget = target;
        final String[] finalOptions = options;
        // which is the tapped position. The handler shows that option in the target view, stores
        // the index, revalidates and closes the dialog.
        builder.setSingleChoiceItems(options, defIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards the array access, so a failure there is only printed and the index is
                // still stored below.
                try {
                    if (finalTarget != null) {
                        finalTarget.setText(finalOptions[which]);

                        Logger.log("which:" + which + ";conent:" + finalOptions[which]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (type) {
                    case 1:
                        // This index is what commitRealNameAuth sends as identityType.
                        identityTypeIndex = which;
                        checkIdentityTypeInput(false);
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }
        });

        // getString(0) throws Resources.NotFoundException for any mode without a title. That is
        // caught here, and the dialog then shows with no title.
        try {
            String tips = getResources().getString(tipResId);
            Logger.logWithTag("tips", tips);
            builder.setTitle(tips);
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.create().show();
    }

    /**
     * Valid means not empty according to StringUtil.isEmpty. The status icon is always made
     * visible with the ok or error image, but the toast appears only when showErrorTip is true.
     */
    private boolean checkNameInput(boolean showErrorTip) {
        Logger.log("checkNameUserInput");
        String nameUserInput = nameInput.getText().toString();

        boolean result = !StringUtil.isEmpty(nameUserInput);
        if (result) {
            nameStatusIcon.setImageResource(RealNameResIds.okIcon);
            nameStatusIcon.setVisibility(View.VISIBLE);
        } else {
            nameStatusIcon.setImageResource(RealNameResIds.errorIcon);
            nameStatusIcon.setVisibility(View.VISIBLE);
            if (showErrorTip) {
                showInputErrorTip(RealNameResIds.nameStatusIconId);
            }
        }
        return result;
    }

    /**
     * Checks the displayed option text, not identityTypeIndex, so the field counts as empty until
     * an option has been picked.
     */
    private boolean checkIdentityTypeInput(boolean showErrorTip) {
        Logger.log("checkIdentityTypeUserInput");
        String identityTypeUserInput = identityTypeText.getText().toString();

        boolean result = !StringUtil.isEmpty(identityTypeUserInput);
        if (result) {
            identityTypeStatusIcon.setImageResource(RealNameResIds.okIcon);
            identityTypeStatusIcon.setVisibility(View.VISIBLE);
        } else {
            identityTypeStatusIcon.setImageResource(RealNameResIds.errorIcon);
            identityTypeStatusIcon.setVisibility(View.VISIBLE);
            if (showErrorTip) {
                showInputErrorTip(RealNameResIds.identityTypeStatusIconId);
            }
        }
        return result;
    }

    /**
     * Same pattern as checkNameInput, applied to the identity number field and its status icon.
     */
    private boolean checkIdentityNumberInput(boolean showErrorTip) {
        Logger.log("checkIdentityNumUserInput");
        String identityNumUserInput = identityNumberInput.getText().toString();

        boolean result = !StringUtil.isEmpty(identityNumUserInput);
        if (result) {
            identityNumberStatusIcon.setImageResource(RealNameResIds.okIcon);
            identityNumberStatusIcon.setVisibility(View.VISIBLE);
        } else {
            identityNumberStatusIcon.setImageResource(RealNameResIds.errorIcon);
            identityNumberStatusIcon.setVisibility(View.VISIBLE);
            if (showErrorTip) {
                showInputErrorTip(RealNameResIds.identityNumberStatusIconId);
            }
        }
        return result;
    }

    /**
     * Unlike the other checks, this one changes no icon; an unticked box only produces the toast
     * when asked.
     */
    private boolean checkAgreementChecked(boolean showErrorTip) {
        Logger.log("checkAgreementUserInput");
        boolean checked = agreementCheckBox.isChecked();

        boolean result = checked;
        if (!result) {
            if (showErrorTip) {
                showInputErrorTip(RealNameResIds.agreementCheckBoxId);
            }
        }
        return result;
    }

    /**
     * redId names the view whose check failed: a status icon or the agreement checkbox. Each id
     * maps to a message string looked up by resource name.
     */
    private void showInputErrorTip(int redId) {
        Logger.log("redId:" + redId);
        int strResId = -1;
        if (RealNameResIds.agreementCheckBoxId == redId) {
            strResId = RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_agreement_tips", "string", this.getPackageName());
        } else if (RealNameResIds.nameStatusIconId == redId) {
            strResId = RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_name", "string", this.getPackageName());
        } else if (RealNameResIds.identityTypeStatusIconId == redId) {
            strResId = RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_identity_type", "string", this.getPackageName());
        } else if (RealNameResIds.identityNumberStatusIconId == redId) {
            strResId = RealNameResIds.getResId(this.getResources(), "com_tencent_ysdk_real_name_identity_num", "string", this.getPackageName());
        }
        String errorTips = this.getResources().getString(strResId);
        // Short toast built from the application context, so only one tip per submit is shown by
        // the short-circuit in commitRealNameAuth.
        Toast.makeText(getApplicationContext(), errorTips, Toast.LENGTH_SHORT).show();
    }


    /**
     * Receives the outcome of registerRealName. A ret of 0 fills the popup for success, any other
     * ret fills it for failure, and both paths then show the shared resultDialog.
     */
    private class RegisterResultCallback implements RealNameListener {

        @Override
        public void onResult(BaseRet ret) {
            // The progress dialog is hidden before the result popup appears.
            dismissCommitProgress();

            if (0 == ret.ret) {
                registerSucceeded = true;

                int resId = RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_success", "drawable", getPackageName());
                resultIcon.setImageResource(resId);
                String tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_success", "string", getPackageName()));
                resultTitle.setText(tips);
                String des = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_success_des", "string", getPackageName()));
                resultDescription.setText(des);
                // The detail area is hidden on success and shown again on failure.
                resultDetailView.setVisibility(View.GONE);
                String btnText = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_login", "string", getPackageName()));
                actionButton.setText(btnText);
                // Tag 1 makes the action button report success and finish the activity.
                actionButton.setTag(1);
            } else {
                registerSucceeded = false;
                int resId = RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_warning", "drawable", getPackageName());
                resultIcon.setImageResource(resId);
                String tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail", "string", getPackageName()));
                resultTitle.setText(tips);
                // ret.flag picks the description. Flags 1 to 5 and 100105 have their own strings;
                // any other flag keeps the generic failure title text in tips.
                switch (ret.flag) {
                    case 1:
                        tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail_reg_already", "string", getPackageName()));
                        break;
                    case 2:
                        tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail_count_limit", "string", getPackageName()));
                        break;
                    case 3:
                        tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail_invalid_id", "string", getPackageName()));
                        break;
                    case 4:
                        tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail_invalid_birth", "string", getPackageName()));
                        break;
                    case 5:
                        tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail_invalid_name", "string", getPackageName()));
                        break;
                    case 100105:
                        tips = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_fail_server_error", "string", getPackageName()));
                        break;
                    default:
                        break;
                }
                // ret.flag is the only format argument, so a format specifier in the chosen text
                // shows the code. For example, a %d would become 100105; text with no specifier is
                // unchanged.
                tips = String.format(tips, ret.flag);
                resultDescription.setText(tips);
                resultDetailView.setVisibility(View.VISIBLE);
                String btnText = getResources().getString(RealNameResIds.getResId(getResources(), "com_tencent_ysdk_real_name_tryagain", "string", getPackageName()));
                actionButton.setText(btnText);
                // Tag 2 makes the action button only hide the popup so the user can edit the form
                // and submit again.
                actionButton.setTag(2);
            }

            // The first result wraps dialogView in a non-cancelable dialog. Later results reuse
            // it, because the widgets above were already updated in place.
            if(resultDialog == null){
                resultDialog = new Dialog(RegisterRealNameActivity.this, RealNameResIds.dialogTheme);
                resultDialog.setContentView(dialogView);
                resultDialog.setCancelable(false);
            }
            resultDialog.show();
        }

    }


    /**
     * An empty field shows the error icon. Non-empty text turns the icon into a clear button that
     * empties the field.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString())) {
                if(nameStatusIcon != null) {
                    nameStatusIcon.setImageResource(RealNameResIds.errorIcon);
                    nameStatusIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (nameStatusIcon != null) {
                    nameStatusIcon.setImageResource(RealNameResIds.clearIcon);
                    nameStatusIcon.setVisibility(View.VISIBLE);
                    // A new click listener replaces the previous one on every edit that leaves
                    // text.
                    nameStatusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting empty text fires this watcher again, which switches the icon
                            // back to the error image.
                            nameInput.setText("");
                        }
                    });
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s here is the text before the edit, so an edit starting from an empty field first
            // shows the error icon. onTextChanged then replaces it once text exists.
            if(TextUtils.isEmpty(s.toString())) {
                if(nameStatusIcon != null) {
                    nameStatusIcon.setImageResource(RealNameResIds.errorIcon);
                    nameStatusIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s.toString())) {
                if(nameStatusIcon != null) {
                    nameStatusIcon.setImageResource(RealNameResIds.errorIcon);
                    nameStatusIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Mirrors nameWatcher for the identity number field, except that afterTextChanged does
     * nothing. Clearing still shows the error icon through onTextChanged.
     */
    private TextWatcher identityNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString())) {
                if(identityNumberStatusIcon != null) {
                    identityNumberStatusIcon.setImageResource(RealNameResIds.errorIcon);
                    identityNumberStatusIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (identityNumberStatusIcon != null) {
                    identityNumberStatusIcon.setImageResource(RealNameResIds.clearIcon);
                    identityNumberStatusIcon.setVisibility(View.VISIBLE);
                    // Replaced on every non-empty edit; a tap empties the field, which in turn
                    // resets this icon to the error image.
                    identityNumberStatusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            identityNumberInput.setText("");
                        }
                    });
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(TextUtils.isEmpty(s.toString())) {
                if(identityNumberStatusIcon != null) {
                    identityNumberStatusIcon.setImageResource(RealNameResIds.errorIcon);
                    identityNumberStatusIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
