/*
 * Builds a popup from a named layout and fills it from a MsgItem. updateViewContent must run
 * before any click, because both click handlers and close read the stored item. The picture is
 * fetched on a worker thread and set on the UI thread. The push button reports a click, closes the
 * window and then opens its URL with push ids attached.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.io.InputStream;
import java.net.URL;

/**
 * Popup message (type 1): picture, title, text and a push button. The button opens its URL;
 * closing removes the window and then runs the message's bubble command.
 */
public class PopWindowView extends FrameLayout {
    private static final String UI_LAYOUT_POP_VIEW = "com_tencent_ysdk_msgbox_pop_view";
    private static final String UI_ID_IMAGE = "com_tencent_ysdk_msgbox_pop_image";
    private static final String UI_ID_TITLE = "com_tencent_ysdk_msgbox_pop_title";
    private static final String UI_ID_TEXT = "com_tencent_ysdk_msgbox_pop_text";
    private static final String UI_ID_BUTTON = "com_tencent_ysdk_msgbox_pop_button";
    private static final String UI_ID_CLOSE = "com_tencent_ysdk_msgbox_pop_close";

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mText;
    private final Button mButton;
    private MsgItem mMsgItem;

    public PopWindowView(Context context) {
        super(context);
        // Layout and view ids are looked up by name through Res, so these strings must match the
        // resource names.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_POP_VIEW), this);
        mImage = findViewById(Res.id(UI_ID_IMAGE));
        mTitle = findViewById(Res.id(UI_ID_TITLE));
        mText = findViewById(Res.id(UI_ID_TEXT));
        mButton = findViewById(Res.id(UI_ID_BUTTON));
        findViewById(Res.id(UI_ID_CLOSE)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(WebViewStatHelper.CLOSE_BY_CLICK_BUTTON);
            }
        });
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported with the raw button URL, before any push ids are added.
                MsgBoxModuleStat.reportMsgBoxShowEvent(MsgBoxModuleStat.EVENT_POP_CLICK, 0, "popClick",
                        mMsgItem.getMessageId(), mMsgItem.getPushButtonUrl());
                String url = WebViewStatHelper.appendPushID(mMsgItem.getPushButtonUrl(), mMsgItem.getMessageId(),
                        mMsgItem.getBussinessId());
                // Closing comes first, so the window is removed and the bubble command has run
                // before the jump starts.
                close(WebViewStatHelper.CLOSE_BY_OTHERS);
                // The jump happens only when the URL returned by appendPushID is non-empty.
                if (!TextUtils.isEmpty(url)) {
                    IntentRouter.commonJump(YSDKSystem.getInstance().getPluginContext(), url, 2);
                }
            }
        });
    }

    public void updateViewContent(MsgItem msgItem) {
        mMsgItem = msgItem;
        mTitle.setText(msgItem.getTitle());
        mText.setText(msgItem.getText());
        mButton.setText(msgItem.getPushButtonText());
        // The button shows only when there is a URL to open, though its text is set either way.
        mButton.setVisibility(TextUtils.isEmpty(msgItem.getPushButtonUrl()) ? View.GONE : View.VISIBLE);
        loadImage(msgItem.getBgPicUrl());
    }

    private void loadImage(final String url) {
        // Without a picture URL the image view is hidden and nothing is fetched.
        if (TextUtils.isEmpty(url)) {
            mImage.setVisibility(View.GONE);
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the thread YSDKThreadManager starts, keeping the network read off
                    // the UI thread.
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // The image view is touched only from the UI thread.
                    YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A failed download is logged, and the image keeps whatever it showed before.
                    Logger.e(MsgBoxModule.TAG, "pop picture: " + e);
                }
            }
        });
    }

    private void close(int closeType) {
        // Only an attached view is removed, since removeView on a view the window manager does not
        // hold would fail.
        if (getParent() != null) {
            WindowManager windowManager = (WindowManager) YSDKSystem.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this);
        }
        // The report carries the picture URL with push ids and the close type:
        // CLOSE_BY_CLICK_BUTTON from the close icon, or CLOSE_BY_OTHERS from the push button.
        WebViewStatHelper.reportOtherWindowClose(WebViewStatHelper.appendPushID(mMsgItem.getBgPicUrl(),
                mMsgItem.getMessageId(), mMsgItem.getBussinessId()), closeType, WebViewStatHelper.WINDOW_TYPE_FORCE);
        if (mMsgItem.getBubbleCommand() != null) {
            mMsgItem.getBubbleCommand().execute();
        }
    }
}
