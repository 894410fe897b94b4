/*
 * Shows message-box items after a per-item delay as a toast, pop-up window, tip strip or H5 page,
 * picked by the item's message type. showMsg posts a delayed task on a looper from YSDKSystem.
 * That task stores the item in mMsgItem and then either shows a toast directly or queues a
 * floating-window command that later calls one of the show methods. Those methods read mMsgItem
 * when they run. Except for the toast, each show path first reports a material request time, then
 * attaches a BubbleCommandImpl to the item returned by cloneSelf before showing the view or page.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.floatingwindow.AbstractFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.IShowFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.bubble.BubbleCommandImpl;

import java.util.HashMap;

public class MsgBoxView implements MsgBoxContract.View {

    private MsgBoxContract.Presenter mPresenter;
    private WindowManager mWindowManager;


    /**
     * Set by each delayed task and read by the show methods when they execute, so a queued command
     * shows whatever item is stored at that moment, not necessarily the one that queued it.
     */
    private MsgItem mMsgItem;

    @Override
    public void setPresenter(MsgBoxContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void showMsg(final MsgItem msgItem) {
        if (msgItem == null) {
            Logger.w("YSDK MSGBOX", "Msg is null please check it");
            return;
        }

        // The handler is bound to looper 0, so the delayed task and the toast it may show run on
        // that looper's thread.
        Looper msgBoxLooper = YSDKSystem.getInstance().getLooper(0);

        Handler handler = new Handler(msgBoxLooper);
        // Multiplying by 1000L gives a long product. For example, getShowAfterSec 5 gives 5000 ms,
        // while -2 gives -2000, which is clamped to 0 and posts at once.
        long delayMillions = msgItem.getShowAfterSec() * 1000L;
        if (delayMillions < 0) {
            delayMillions = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored before the switch because the show methods read mMsgItem instead of
                    // taking a parameter.
                    mMsgItem = msgItem;
                    // Types 1, 3, 4 and 2 lead to showWindow, showToast, showWebView and showTips.
                    // Any other value does nothing and reports nothing.
                    switch (msgItem.getMessageType()) {
                        case 1: {
                            // The command defers showWindow until FloatingWindowManager runs it
                            // through the executeWithTryCatch hook.
                            IShowFloatingWindowCommand msgCommand = new AbstractFloatingWindowCommand(2) {
                                @Override
                                protected void executeWithTryCatch() {
                                    showWindow();
                                }
                            };


                            FloatingWindowManager.getInstance().addCommand(msgCommand);
                            // Reported as soon as the command is queued, before the window is
                            // actually added.
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_POP", 0, "showPopView", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        }
                        case 3: {
                            // Unlike the other types, the toast is shown directly on the looper
                            // thread and is not queued with FloatingWindowManager.
                            showToast();
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_SHOW_TOAST", 0, "showToast", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        }
                        case 4: {
                            IShowFloatingWindowCommand msgCommand = new AbstractFloatingWindowCommand(2) {
                                @Override
                                protected void executeWithTryCatch() {
                                    showWebView();
                                }
                            };
                            FloatingWindowManager.getInstance().addCommand(msgCommand);
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_SHOW_H5", 0, "showH5View", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        }
                        case 2: {

                            IShowFloatingWindowCommand msgCommand = new AbstractFloatingWindowCommand(2) {
                                @Override
                                protected void executeWithTryCatch() {
                                    showTips();
                                }
                            };


                            FloatingWindowManager.getInstance().addCommand(msgCommand);
                            MsgBoxModuleStat.reportMsgBoxShowEvent("YSDK_MsgBox_SHOW_TIPS", 0, "showTipsView", msgItem.getMessageId(), msgItem.getH5Url());
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillions);

    }


    private void showToast() {
        try {
            Context applicationContext = YSDKSystem.getInstance().getApplicationContext();
            // Uses the application context, so it needs no activity. Any failure is swallowed
            // without logging.
            Toast.makeText(applicationContext, mMsgItem.getText(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }
    }

    private void showWindow() {
        try {
            // Type "2" marks a pop-up, and the timed material is the background picture URL.
            reportRequestTime(mMsgItem.getBgPicUrl(), "2");

            // The bubble command and the view use the object returned by cloneSelf, not mMsgItem
            // itself.
            final MsgItem msgItem = mMsgItem.cloneSelf();
            IBubbleCommand bubbleCommand = new BubbleCommandImpl(msgItem);
            msgItem.setBubbleCommand(bubbleCommand);
            Context systemContext = YSDKSystem.getInstance().getPluginContext();
            PopWindowView popView = new PopWindowView(systemContext);
            // The view is attached to the window before its content is filled in.
            addWindow(popView);
            popView.updateViewContent(msgItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 弹页跳转H5，在悬浮窗口层级跳转
     */
    private void showWebView() {

        // The push and business ids go to the router as extras and are also appended to the URL
        // below.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("pushId", mMsgItem.getMessageId());
        extras.put("businessId", mMsgItem.getBussinessId());

        // Type "3" marks H5, timed against the page URL itself.
        reportRequestTime(mMsgItem.getH5Url(), "3");

        final MsgItem msgItem = mMsgItem.cloneSelf();
        final BubbleCommandImpl bubbleCommand = new BubbleCommandImpl(msgItem);
        msgItem.setBubbleCommand(bubbleCommand);
        String url = WebViewStatHelper.appendPushID(msgItem.getH5Url(), msgItem.getMessageId(), msgItem.getBussinessId());
        // This path has no local try/catch. The bubble command runs only when the browser reports
        // onClose, and page start and finish are ignored.
        IntentRouter.commonJump(YSDKSystem.getInstance().getPluginContext(), url, null, 8, extras, new YSDKWebBrowser.OnBrowserStateChangeListener() {
            @Override
            public void onPageStart() {
            }

            @Override
            public void onPageFinish() {

            }

            @Override
            public void onClose() {
                bubbleCommand.execute();
            }
        });

    }

    private void showTips() {
        try {
            // Type "4" marks tips, timed against the background picture URL.
            reportRequestTime(mMsgItem.getBgPicUrl(), "4");

            TipView tipView = new TipView(YSDKSystem.getInstance().getPluginContext());
            final MsgItem msgItem = mMsgItem.cloneSelf();
            IBubbleCommand bubbleCommand = new BubbleCommandImpl(msgItem);
            msgItem.setBubbleCommand(bubbleCommand);

            // The argument order is height then width, so the tip wraps its content vertically and
            // spans the full screen width.
            addFloatWindow(tipView, WindowManager.LayoutParams.WRAP_CONTENT, ViewUtils.getScreenWidth(tipView.getContext()));
            tipView.updateViewContent(msgItem);

        } catch (Exception e) {

        }
    }

    /**
     * 上报请求素材时间统计 type：2:弹窗,3:H5,4:Tips
     */
    private void reportRequestTime(String url, String type) {
        // The item's stored duration is reported as the preload time, and the URL carries the push
        // and business ids.
        long duration = mMsgItem.getDuration();

        WebViewStatHelper.reportWebViewPreLoadTime(duration, WebViewStatHelper.appendPushID(url, mMsgItem.getMessageId(), mMsgItem.getBussinessId()), type, false);
    }

    public void addWindow(View view) {
        mWindowManager = getWindowManager();
        // A view that already has a parent is skipped, so calling this twice on the same view adds
        // it only once. The window type and format are passed as raw numbers.
        if (view.getParent() == null) {
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1000);
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mParams.format = -3;
            mWindowManager.addView(view, mParams);
        }
    }


    public void addFloatWindow(View view) {
        addFloatWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Same parent check as addWindow, but with caller-chosen size and top-centred placement.
     */
    public void addFloatWindow(View view, int h, int w) {
        mWindowManager = getWindowManager();
        if (view.getParent() == null) {
            WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(1000);
            mParams.height = h;
            mParams.width = w;

            mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // With both flags set, touches outside the window reach the windows behind it, and
            // this window never takes input focus.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //窗口外的触摸事件交给后面的窗口
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不获取焦点
            mParams.format = -3;
            mWindowManager.addView(view, mParams);
        }
    }


    private WindowManager getWindowManager() {
        // The manager is fetched from the current activity on every call and cached in
        // mWindowManager, which always ends up holding the manager from the latest add.
        mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        return mWindowManager;
    }

}
