/*
 * Binds one message item to a bar view whose three exits (close button, body tap and optional
 * timer) all end in close. updateViewContent must run before the view can be tapped or closed,
 * because every listener set up in the constructor reads the bound item. close removes the view
 * from the activity's window manager and reports the close type with the top-bar window type. The
 * view is expected to have been added to that window manager elsewhere.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.ui.res.Res;

/**
 * Tips message (type 2): a bar at the top of the screen. A tap opens its URL; it closes by itself
 * after show_delay_sec seconds when that is set, then runs the message's bubble command.
 */
public class TipView extends FrameLayout {
    /**
     * The layout and the three ids are looked up by these names through Res, so each name must
     * exist in the host's resources.
     */
    private static final String UI_LAYOUT_TIP_VIEW = "com_tencent_ysdk_msgbox_tip_view";
    private static final String UI_ID_TITLE = "com_tencent_ysdk_msgbox_tip_title";
    private static final String UI_ID_TEXT = "com_tencent_ysdk_msgbox_tip_text";
    private static final String UI_ID_CLOSE = "com_tencent_ysdk_msgbox_tip_close";

    private final TextView mTitle;
    private final TextView mText;
    private MsgItem mMsgItem;

    /**
     * Posted by updateViewContent; it reports a close by others, the same type a body tap reports.
     */
    private final Runnable mAutoClose = new Runnable() {
        @Override
        public void run() {
            close(WebViewStatHelper.CLOSE_BY_OTHERS);
        }
    };

    public TipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_TIP_VIEW), this);
        mTitle = findViewById(Res.id(UI_ID_TITLE));
        mText = findViewById(Res.id(UI_ID_TEXT));
        // Only this button reports a button close; the timer and the body tap report a close by
        // others.
        findViewById(Res.id(UI_ID_CLOSE)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(WebViewStatHelper.CLOSE_BY_CLICK_BUTTON);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty push button URL wins. For example, an item with no button URL but
                // with an H5 URL opens the H5 URL, and an item with neither only closes the bar.
                String url = TextUtils.isEmpty(mMsgItem.getPushButtonUrl()) ? mMsgItem.getH5Url()
                        : mMsgItem.getPushButtonUrl();
                MsgBoxModuleStat.reportMsgBoxShowEvent(MsgBoxModuleStat.EVENT_TIPS_CLICK, 0, "tipsClick",
                        mMsgItem.getMessageId(), url);
                // The tap report above is sent even when no URL follows, and the bar is removed
                // before the jump starts.
                close(WebViewStatHelper.CLOSE_BY_OTHERS);
                if (!TextUtils.isEmpty(url)) {
                    // The URL goes through appendPushID with the message and business ids, the
                    // same way close builds the URL it reports.
                    IntentRouter.commonJump(YSDKSystem.getInstance().getPluginContext(),
                            WebViewStatHelper.appendPushID(url, mMsgItem.getMessageId(), mMsgItem.getBussinessId()), 2);
                }
            }
        });
    }

    /**
     * A second call posts another timer; close clears every pending post of mAutoClose through
     * removeCallbacks.
     */
    public void updateViewContent(MsgItem msgItem) {
        mMsgItem = msgItem;
        mTitle.setText(msgItem.getTitle());
        // An empty title is hidden with GONE, so it leaves no blank row.
        mTitle.setVisibility(TextUtils.isEmpty(msgItem.getTitle()) ? View.GONE : View.VISIBLE);
        mText.setText(msgItem.getText());
        if (msgItem.getShowDelaySec() > 0) {
            // The long factor keeps the product from overflowing int: 5 seconds become 5000 ms.
            // Zero or less posts nothing, so the bar stays until it is tapped or closed.
            postDelayed(mAutoClose, msgItem.getShowDelaySec() * 1000L);
        }
    }

    private void close(int closeType) {
        // A timer firing after a tap, or a tap after the timer, finds no parent and stops here, so
        // the report and the bubble command run once per showing.
        if (getParent() == null) {
            return;
        }
        // Stops a pending timer so it cannot fire after a manual close.
        removeCallbacks(mAutoClose);
        WindowManager windowManager = (WindowManager) YSDKSystem.getInstance().getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(this);
        // The reported URL is the item's background picture URL with the ids added, not the URL a
        // tap opened.
        WebViewStatHelper.reportOtherWindowClose(WebViewStatHelper.appendPushID(mMsgItem.getBgPicUrl(),
                mMsgItem.getMessageId(), mMsgItem.getBussinessId()), closeType, WebViewStatHelper.WINDOW_TYPE_TOP_BAR);
        // The bubble command runs only after the view has been removed and the close reported.
        if (mMsgItem.getBubbleCommand() != null) {
            mMsgItem.getBubbleCommand().execute();
        }
    }
}
